/*
 * Downloads an image URL and decodes it on a new thread for each call, then passes the bitmap, or
 * null on failure, to the callback.
 */
package com.velvorix.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
    /**
     * 在子线程中下载图片，失败时回调null
     */
    public static void uriToBitmap(final String strUri, final OnLoadImageCallback onLoadImageCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("strUri = " + strUri);
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(strUri).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null reaches
                    // the callback too.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException | OutOfMemoryError e) {
                    LogUtil.e("e = " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // The callback runs on this background thread, so any UI work in it must be posted
                // to the main thread.
                if (onLoadImageCallback != null) {
                    onLoadImageCallback.onLoaded(bitmap);
                }
            }
        }).start();
    }

    public interface OnLoadImageCallback {
        void onLoaded(Bitmap bitmap);
    }
}
