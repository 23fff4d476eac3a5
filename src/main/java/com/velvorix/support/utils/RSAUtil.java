/*
 * Encrypts data of any length with an RSA public key. The data is cut into pieces of at most 117
 * bytes, each piece is encrypted separately with PKCS#1 padding, and the results are concatenated.
 */
package com.velvorix.support.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // 1024位密钥，PKCS1填充时每块明文最多117字节
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 公钥分段加密
     *
     * @param data         明文
     * @param publicKey    公钥（X.509编码）
     * @param isBase64Key  publicKey是否为Base64文本
     */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data, byte[] publicKey, boolean isBase64Key) throws Exception {
        // Base64 text is decoded first. Either way, the bytes must be an X.509 public key
        // encoding, or generatePublic throws.
        byte[] keyBytes = isBase64Key ? Base64.decode(publicKey, Base64.DEFAULT) : publicKey;
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a 1024-bit key each piece gives 128 bytes. So 300 bytes of input become pieces of
        // 117, 117 and 66 bytes, and 384 bytes of output; empty input gives an empty array.
        for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
            out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
        }
        return out.toByteArray();
    }
}
