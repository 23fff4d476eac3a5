/*
 * Tests two crypto helpers. DESUtil must round-trip, give the same output for the same input and
 * give lowercase hex, and it returns an empty string for null or undecodable input. RSAUtil's
 * split encryption is checked by decrypting its output block by block with the matching private
 * key.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void desRoundTripIsStableAndFileNameSafe() {
        String encoded = DESUtil.enCode("0912345678");
        assertEquals("0912345678", DESUtil.deCode(encoded));
        assertEquals(encoded, DESUtil.enCode("0912345678"));
        assertNotEquals(encoded, DESUtil.enCode("0912345679"));
        assertTrue(encoded.matches("[0-9a-f]+"));
        assertEquals("玩家", DESUtil.deCode(DESUtil.enCode("玩家")));
        assertEquals("", DESUtil.enCode(null));
        // Text that is not valid ciphertext yields an empty string instead of an exception.
        assertEquals("", DESUtil.deCode("not-des"));
    }

    @Test
    public void rsaSplitEncryptionDecryptsBlockByBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] key = Base64.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);

        byte[] encrypted = RSAUtil.encryptByPublicKeyForSpilt(data, key, true);

        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding leaves at most 117 data bytes
        // per block, so 300 bytes take 3 blocks: 117 + 117 + 66.
        assertEquals(3 * 128, encrypted.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block decrypts on its own, so the joined plaintexts must equal the input.
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            plain.write(cipher.doFinal(encrypted, offset, 128));
        }
        assertArrayEquals(data, plain.toByteArray());
        // The third argument tells whether the key bytes are Base64: false with the raw encoded
        // key also gives 384 bytes.
        assertEquals(encrypted.length, RSAUtil.encryptByPublicKeyForSpilt(data, keyPair.getPublic().getEncoded(), false).length);
    }
}
