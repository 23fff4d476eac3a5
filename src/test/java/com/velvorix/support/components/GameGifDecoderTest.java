/*
 * Checks GameGifDecoder against GIFs written by the JDK's ImageIO GIF writer. makeGif paints every
 * frame with a 16-colour pattern from expected(), so each pixel's colour is known. Because all 16
 * palette indices appear, the LZW codes must grow past their first width. The tests compare
 * decoded pixels with that pattern, step through frames with and without looping, and check that
 * input that is not a GIF is rejected.
 */
package com.velvorix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameGifDecoderTest {
    /**
     * Each frame is 40 by 30 pixels.
     */
    private static final int W = 40, H = 30;
    private static final int[] PALETTE = new int[16];

    static {
        for (int i = 0; i < PALETTE.length; i++) {
            // Each entry is opaque, with red rising by 16, green falling by 16 and blue rising by
            // 7 per index; index 1 gives 0xff10ef07, and all 16 entries differ.
            PALETTE[i] = 0xff000000 | (i * 16 << 16) | ((255 - i * 16) << 8) | (i * 7);
        }
    }

    // frame f: a pattern of all 16 colours, so the LZW codes grow past their first size
    private static int expected(int frame, int x, int y) {
        // x / 3 repeats each index over 3 pixels, and the pattern shifts by 5 per row and 7 per
        // frame; for x=0, y=0, frame 1 the index is 7, so two frames differ at every pixel.
        return PALETTE[(x / 3 + y * 5 + frame * 7) % 16];
    }

    private static byte[] makeGif(int frames) throws Exception {
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            // The byte casts keep the low 8 bits of each channel.
            r[i] = (byte) (PALETTE[i] >> 16);
            g[i] = (byte) (PALETTE[i] >> 8);
            b[i] = (byte) PALETTE[i];
        }
        // A 4-bit model with exactly these 16 colours makes setRGB map each expected colour to its
        // own index.
        IndexColorModel colorModel = new IndexColorModel(4, 16, r, g, b);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        // prepareWriteSequence, writeToSequence and endWriteSequence write one animated GIF with
        // one image per frame.
        writer.prepareWriteSequence(null);
        for (int f = 0; f < frames; f++) {
            BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    image.setRGB(x, y, expected(f, x, y));
                }
            }
            writer.writeToSequence(new IIOImage(image, null, null), null);
        }
        writer.endWriteSequence();
        // Closing the stream flushes it into the byte array before toByteArray.
        ios.close();
        return out.toByteArray();
    }

    @Test
    public void decodesEveryFramePixelForPixel() throws Exception {
        GameGifDecoder decoder = new GameGifDecoder();
        // read returns 0 on success.
        assertEquals(0, decoder.read(new ByteArrayInputStream(makeGif(2))));
        for (int f = 0; f < 2; f++) {
            GameGifDecoder.GifFrame frame = decoder.getFrame(f);
            assertEquals(W, frame.image.getWidth());
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    // getPixel returns an ARGB int, so the opaque palette value must match
                    // exactly.
                    assertEquals("frame " + f + " at " + x + "," + y, expected(f, x, y), frame.image.getPixel(x, y));
                }
            }
        }
        // An index past the last frame gives null.
        assertNull(decoder.getFrame(2));
    }

    @Test
    public void nextFrameLoopsOnlyWhenAsked() throws Exception {
        GameGifDecoder decoder = new GameGifDecoder();
        decoder.read(new ByteArrayInputStream(makeGif(2)));
        GameGifDecoder.GifFrame first = decoder.getFrame(0), second = decoder.getFrame(1);
        decoder.setLoop(true);
        // With looping on, nextFrame starts at frame 0 and wraps from the last frame back to the
        // first.
        assertSame(first, decoder.nextFrame());
        assertSame(second, decoder.nextFrame());
        assertSame(first, decoder.nextFrame());

        decoder.reset();
        decoder.setLoop(false);
        decoder.nextFrame();
        assertSame(second, decoder.nextFrame());
        // After reset with looping off, nextFrame stays on the last frame instead of wrapping.
        assertSame(second, decoder.nextFrame());
    }

    @Test
    public void rejectsDataThatIsNoGif() {
        // A stream without a GIF header and a null stream both give a non-zero status rather than
        // an exception.
        assertNotEquals(0, new GameGifDecoder().read(new ByteArrayInputStream("PNG not a gif".getBytes())));
        assertNotEquals(0, new GameGifDecoder().read(null));
    }
}
