/*
 * Decodes a whole GIF up front into full-size ARGB bitmaps, then hands them out in order for
 * playback. read() copies the stream into a byte array and parses the header and the optional
 * global color table. readContents() then walks the blocks. A graphic control extension sets the
 * dispose, transparency and delay fields, which the next readImage() uses and then clears. Each
 * image's LZW data becomes color indexes, which are painted onto one shared canvas of width*height
 * pixels and snapshotted into a bitmap. The canvas is then disposed according to the pending mode.
 * nextFrame() and reset() share frameIndex, which read() also resets.
 */
package com.velvorix.support.components;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码：read一次解出全部帧，之后按顺序取帧播放
 */
public class GameGifDecoder {
    /**
     * Results of read(). OPEN_ERROR covers a null or unreadable stream; FORMAT_ERROR covers a bad
     * signature, truncated data or a file with no frames.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * LZW codes are at most 12 bits, so the code tables hold 4096 entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    /**
     * Holds the whole file, with position as the read cursor. readByte and readShort advance
     * position and throw IndexOutOfBoundsException at the end, which read() reports as
     * STATUS_FORMAT_ERROR.
     */
    private byte[] data;
    private int position;
    private int width, height;
    private int[] globalColorTable;
    /**
     * Composited ARGB pixels in row-major order. Each frame is drawn over whatever earlier frames
     * left after their disposal.
     */
    private int[] canvas;
    // 图形控制扩展，作用于下一帧
    private int dispose, transIndex, delay;
    private boolean transparency;
    private final List<GifFrame> frames = new ArrayList<>();
    /**
     * A value of -1 means nothing has been handed out yet, so the first nextFrame() returns frame
     * 0.
     */
    private int frameIndex = -1;
    private boolean isLoop = true;

    public static class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    public int read(InputStream inputStream) {
        if (inputStream == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // read() closes the stream itself once it has been fully consumed.
            inputStream.close();
            data = out.toByteArray();
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        }
        // Clears the parsing and playback state so one decoder instance can read another file.
        position = 0;
        frames.clear();
        frameIndex = -1;
        try {
            // Only the three-byte signature is checked; the version bytes after it are skipped by
            // jumping to offset 6. Data shorter than 3 bytes throws here and is reported as a
            // format error.
            if (!"GIF".equals(new String(data, 0, 3, java.nio.charset.StandardCharsets.US_ASCII))) {
                return STATUS_FORMAT_ERROR;
            }
            position = 6;
            width = readShort();
            height = readShort();
            // In the screen descriptor flags, bit 7 says a global color table follows and the low
            // three bits n give its size.
            int packed = readByte();
            position += 2; // 背景色索引、像素宽高比
            if ((packed & 0x80) != 0) {
                // 2 << n equals 2^(n+1) entries; for example n = 7 gives 256 colors and n = 1
                // gives 4.
                globalColorTable = readColorTable(2 << (packed & 7));
            }
            canvas = new int[width * height];
            readContents();
        } catch (RuntimeException e) {
            return STATUS_FORMAT_ERROR;
        }
        // A file that parses without error but contains no image is still reported as a format
        // error.
        return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public GifFrame getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /**
     * 下一帧；到最后一帧后循环播放时回到第一帧，否则停在最后一帧
     */
    public GifFrame nextFrame() {
        if (frames.isEmpty()) {
            return null;
        }
        // With 3 frames, frameIndex goes -1, 0, 1, 2 and then back to 0 when looping. Otherwise it
        // stays at 2, and the last frame is returned on every later call.
        if (frameIndex < frames.size() - 1) {
            frameIndex++;
        } else if (isLoop) {
            frameIndex = 0;
        }
        return frames.get(frameIndex);
    }

    public void reset() {
        frameIndex = -1;
    }

    /**
     * Under the GIF format, 0x2C starts an image descriptor and 0x21 starts an extension. Label
     * 0xF9 marks a graphic control extension; the sub-blocks of any other extension are read and
     * discarded.
     */
    private void readContents() {
        while (true) {
            int code = readByte();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                if (readByte() == 0xF9) {
                    readGraphicControl();
                } else {
                    readBlocks();
                }
            } else {
                // 0x3B结束符，或无法识别的数据
                return;
            }
        }
    }

    private void readGraphicControl() {
        readByte(); // 块大小
        int packed = readByte();
        // Bits 2 to 4 of packed hold the disposal method and bit 0 the transparency flag. For
        // example, packed 0x09 gives dispose 2 with transparency on.
        dispose = (packed & 0x1C) >> 2;
        transparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so multiplying by 10 gives milliseconds;
        // for example 5 becomes 50 ms.
        delay = readShort() * 10;
        transIndex = readByte();
        readByte(); // 块结束
    }

    private void readImage() {
        // This is the frame's rectangle inside the logical screen. It can be smaller than the
        // canvas and offset from its corner.
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        // A local color table replaces the global one for this frame only.
        int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
        byte[] pixels = decodeImageData(iw * ih);
        // Disposal 3 restores the canvas to its state before this frame, so the canvas is copied
        // before drawing.
        int[] saved = dispose == 3 ? canvas.clone() : null;
        for (int i = 0; i < ih; i++) {
            // In an interlaced image, the i-th stored row maps to a different display row.
            int line = interlace ? interlacedLine(i, ih) : i;
            int y = iy + line;
            // Rows and columns that fall outside the logical screen are skipped rather than
            // written.
            if (y >= height) {
                continue;
            }
            for (int j = 0; j < iw && ix + j < width; j++) {
                int index = pixels[i * iw + j] & 0xff;
                // Transparent pixels leave the canvas untouched, so earlier frames show through.
                if (!(transparency && index == transIndex)) {
                    canvas[y * width + ix + j] = colorTable[index];
                }
            }
        }
        // Each bitmap is a full-screen snapshot of the canvas. A missing or zero delay becomes 100
        // ms.
        frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay > 0 ? delay : 100));
        // 处置方式：2清除为透明，3恢复为绘制前
        if (dispose == 2) {
            for (int y = iy; y < Math.min(iy + ih, height); y++) {
                for (int x = ix; x < Math.min(ix + iw, width); x++) {
                    canvas[y * width + x] = 0;
                }
            }
        } else if (saved != null) {
            canvas = saved;
        }
        // Extension values apply to a single image, so they are cleared for the next one.
        dispose = 0;
        transparency = false;
        delay = 0;
    }

    // 隔行存储的第i行对应的图像行：依次为每8行第0行、每8行第4行、每4行第2行、每2行第1行
    private static int interlacedLine(int i, int ih) {
        // Each pass holds ceil((ih - start) / step) rows. For ih = 10 the passes hold 2, 1, 2 and
        // 5 rows. So i = 3 passes the first two passes with i reduced to 0, and maps to row 2 + 0
        // * 4 = 2.
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int count = (ih - starts[pass] + steps[pass] - 1) / steps[pass];
            if (i < count) {
                return starts[pass] + i * steps[pass];
            }
            i -= count;
        }
        return i;
    }

    /**
     * LZW解码
     */
    private byte[] decodeImageData(int pixelCount) {
        // The minimum code size byte comes before the sub-blocks. All sub-blocks are joined first,
        // so a code can span a block boundary.
        int dataSize = readByte();
        byte[] block = readBlocks();
        // Codes below clear are literal color indexes. For example, dataSize 2 gives clear 4, end
        // 5, first free code 6 and an initial code width of 3 bits.
        int clear = 1 << dataSize, endOfInformation = clear + 1;
        int available = clear + 2, codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1;
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];
        // Each literal code's string is the single index equal to the code.
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        byte[] pixels = new byte[pixelCount];
        int pi = 0, bi = 0, datum = 0, bits = 0, oldCode = -1, first = 0, top = 0;
        while (pi < pixelCount) {
            // Codes are packed least-significant bit first. Bytes are appended above the bits
            // already buffered until a whole code is available.
            while (bits < codeSize && bi < block.length) {
                datum |= (block[bi++] & 0xff) << bits;
                bits += 8;
            }
            // The data ran out in the middle of a code, so the remaining pixels stay at index 0.
            if (bits < codeSize) {
                break;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = dataSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            // The end code, or any code beyond the next free slot, stops decoding; unfilled pixels
            // stay at 0.
            if (code == endOfInformation || code > available) {
                break;
            }
            // The first code after a clear is a literal. It is emitted directly and starts the
            // chain.
            if (oldCode == -1) {
                pixels[pi++] = suffix[code];
                oldCode = first = code;
                continue;
            }
            int inCode = code;
            // This code is not in the table yet. Its string is the previous string plus that
            // string's first index, so that index is pushed first and decoding continues from
            // oldCode.
            if (code == available) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Walks the prefix chain back to a literal, pushing each suffix. Popping the stack
            // later puts them in output order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Each new entry is the previous string plus the first index of the current one. Once
            // there are 4096 entries the table stops growing and the code width stays at 12 bits.
            if (available < MAX_STACK_SIZE) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two, the code width grows by one bit.
                // For example, available 8 with mask 7 gives width 4 and mask 15.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
            }
            oldCode = inCode;
            // Output is popped in reverse push order, and anything beyond pixelCount is dropped.
            while (top > 0 && pi < pixelCount) {
                pixels[pi++] = stack[--top];
            }
            top = 0;
        }
        return pixels;
    }

    private int[] readColorTable(int count) {
        // The table always has 256 entries so that any byte index stays in bounds. Unused slots
        // are 0, transparent black.
        int[] table = new int[256];
        for (int i = 0; i < count; i++) {
            // The three bytes are read in red, green, blue order, because Java evaluates the
            // operands left to right. They are packed into an opaque ARGB value.
            table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    // 读取若干数据子块，直到长度为0的块
    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        // Each sub-block starts with its length byte, and a length of 0 ends the sequence.
        while ((size = readByte()) > 0) {
            // A length that runs past the end of the data throws IndexOutOfBoundsException here,
            // which read() reports as a format error.
            out.write(data, position, size);
            position += size;
        }
        return out.toByteArray();
    }

    private int readByte() {
        if (position >= data.length) {
            throw new IndexOutOfBoundsException("end of gif data");
        }
        return data[position++] & 0xff;
    }

    private int readShort() {
        // Reads a little-endian 16-bit value, low byte first.
        return readByte() | (readByte() << 8);
    }
}
