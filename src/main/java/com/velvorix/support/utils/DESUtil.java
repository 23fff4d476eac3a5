/*
 * DES encryption of strings with the class's constant key. enCode encrypts the UTF-8 bytes and
 * writes them as lowercase hex, and deCode reverses this. Both return "" for empty input or on any
 * failure, so a caller cannot tell a failure from empty data.
 */
package com.velvorix.support.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存的账号信息的DES加解密。
 * ECB模式：同一明文总得到同一密文（数据库按密文查找），密文为十六进制（可作目录名）。
 */
public class DESUtil {
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
    private static final byte[] KEY = "V3lv0r1x".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher is built on each call, so concurrent calls share no cipher state.
     */
    private static Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }

    public static String enCode(String data) {
        if (FormatUtil.isEmpty(data)) {
            return "";
        }
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two hex digits. PKCS5 padding rounds the output up to a
                // multiple of 8 bytes, so a 5-byte input gives 16 hex characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e("e = " + e.getMessage());
            return "";
        }
    }

    /**
     * 解密，数据不是enCode的结果时返回""
     */
    public static String deCode(String data) {
        // Text of odd length cannot be hex pairs, so it is rejected before parsing.
        if (FormatUtil.isEmpty(data) || data.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // A non-hex pair throws NumberFormatException, and wrong padding or block size
                // makes doFinal throw. The catch below turns both into "".
                bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("e = " + e.getMessage());
            return "";
        }
    }
}
