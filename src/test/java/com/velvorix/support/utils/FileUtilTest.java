/*
 * Tests FileUtil's file helpers inside a temporary folder made for each test. It covers property
 * maps written and read back, UTF-8 property text, saving a stream that arrives over several
 * reads, and copying one asset's byte range out of a package file.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void propDataIsSavedIntoNewFolders() {
        // The game folder does not exist yet, so savePropData must create the parent directories.
        File file = new File(tmp.getRoot(), "game/player.prop");
        HashMap<String, String> saved = new HashMap<>();
        saved.put("left", "12.0");
        FileUtil.savePropData(file.getAbsolutePath(), saved);

        HashMap<String, String> loaded = new HashMap<>();
        FileUtil.loadPropFile(file, loaded);
        assertEquals(saved, loaded);
    }

    @Test
    public void propDataKeepsNonAsciiText() {
        HashMap<String, String> loaded = new HashMap<>();
        // The bytes are UTF-8 with CRLF line ends; both values must come back without the CR and
        // with the Chinese text intact.
        FileUtil.loadPropData("nick=玩家一\r\ntop=3.0\r\n".getBytes(StandardCharsets.UTF_8), loaded);
        assertEquals("玩家一", loaded.get("nick"));
        assertEquals("3.0", loaded.get("top"));
    }

    @Test
    public void streamIsSavedPastItsBufferedPart() throws Exception {
        File file = new File(tmp.getRoot(), "download.bin");
        // A SequenceInputStream read stops at the end of its current part, so the first read
        // returns only "first," and the rest needs more reads.
        FileUtil.saveInputStreamToFile(new SequenceInputStream(new ByteArrayInputStream("first,".getBytes()),
                new ByteArrayInputStream("second".getBytes())), file.getAbsolutePath(), false, false);
        assertEquals("first,second", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void assetCopyTakesOnlyTheAssetOutOfThePackageFile() throws Exception {
        File apk = tmp.newFile("base.apk");
        Files.write(apk.toPath(), "HEADERasset-bytesTRAILER".getBytes());
        // Offset 6 and length 11 select asset-bytes: HEADER is 6 characters long and asset-bytes
        // is 11.
        AssetFileDescriptor asset = new AssetFileDescriptor(ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY), 6, 11) {
            @Override
            public FileInputStream createInputStream() throws IOException {
                return new FileInputStream(apk); // on the whole package file, as the platform's stream is
            }
        };
        File copy = new File(tmp.getRoot(), "copy.bin");
        // The copy must skip to the start offset and stop after the declared length instead of
        // reading the stream to its end.
        FileUtil.transAssetsFiles(asset, copy.getAbsolutePath(), false);
        assertEquals("asset-bytes", new String(Files.readAllBytes(copy.toPath())));
    }
}
