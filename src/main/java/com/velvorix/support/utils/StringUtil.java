/*
 * Collects string helpers: formatting the current time, downloading a URL's content as text on a
 * background thread, reading a stream fully as UTF-8, and converting between full-width and
 * half-width characters. uriToString hands the downloaded stream to readFromInputStream and
 * reports the text through OnLoadStringCallback.
 */
package com.velvorix.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtil {
    /**
     * @return 获取当前时间
     */
    public static String getDate() {
        TimeZone.setDefault(TimeZone.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }

    /**
     * 输入资源地址转换成String字符串
     */
    public static void uriToString(final String strUri, final OnLoadStringCallback onLoadStringCallback) {
        // A new thread is started for each call, so onLoaded runs on that worker thread rather
        // than on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("strUri = " + strUri);
                try {
                    URL url = new URL(strUri);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // The status code is not checked; getInputStream throws an IOException for
                    // error statuses, which is reported as "", so an empty result does not tell an
                    // error from an empty body.
                    InputStream is = conn.getInputStream();
                    String content = readFromInputStream(is);
                    if (onLoadStringCallback != null) {
                        onLoadStringCallback.onLoaded(content);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (onLoadStringCallback != null) {
                        onLoadStringCallback.onLoaded("");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (onLoadStringCallback != null) {
                        onLoadStringCallback.onLoaded("");
                    }
                }
            }
        }).start();

    }

    /**
     * 从流中读取文本内容
     */
    public static String readFromInputStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, holding the whole content in
            // memory.
            while ((len = inputStream.read(bytes)) != -1) {
                outPutStream.write(bytes, 0, len);
            }
            // Decoding once over all the bytes keeps multi-byte UTF-8 characters that straddle a
            // chunk boundary intact.
            String resultSource = outPutStream.toString("UTF-8");
            inputStream.close();
            outPutStream.close();
            return resultSource;
        } else {
            // A null stream gives an empty string.
            return "";
        }
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the ideographic space, which becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281..65374 sit 65248 above ASCII 33..126, e.g. 'Ａ' 65313 becomes
            // 'A' 65; other characters stay as they are, and a null input throws.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 半角转全角
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The inverse of ToDBC: an ASCII space becomes U+3000, so "A b" turns into 'Ａ',
            // U+3000, 'ｂ'.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            // Printable ASCII 33..126 is shifted into the full-width block; control characters
            // such as tabs and newlines stay. A null input throws.
            if (c[i] > 32 && c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    /**
     * 加载字符串回调
     */
    public interface OnLoadStringCallback {
        void onLoaded(String content);
    }

}
