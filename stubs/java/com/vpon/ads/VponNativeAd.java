// Stand-in for the Vpon ads SDK's VponNativeAd (com.vpon.ads): loads a blank native ad (empty texts, one-colour cover and icon given
// as data: URIs), or the failure asked for; DownloadImagesTask decodes such URIs. Not the real library.
package com.vpon.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VponNativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdData data);
    }

    public interface ImageDownloadListener {
        void onDownloadSuccess(HashMap<String, Drawable> drawables);

        void onDownloadFailed();
    }

    private VponAdListener adListener;
    private OnNativeAdLoadedListener loadedListener;

    public VponNativeAd(Context context, String licenseKey) {
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public VponNativeAd withNativeAdLoadedListener(OnNativeAdLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
        return this;
    }

    public void loadAd(VponAdRequest request) {
        VponAdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                if (loadedListener != null) {
                    loadedListener.onNativeAdLoaded(new NativeAdData("", "", "",
                            new Image(blankImage(320, 180)), new Image(blankImage(64, 64))));
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        loadedListener = null;
    }

    private static String blankImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class NativeAdData {
        private final String title;
        private final String body;
        private final String callToAction;
        private final Image coverImage;
        private final Image icon;

        NativeAdData(String title, String body, String callToAction, Image coverImage, Image icon) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.coverImage = coverImage;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public Image getCoverImage() {
            return coverImage;
        }

        public Image getIcon() {
            return icon;
        }
    }

    /** Decodes the images (data: URIs) of a loaded ad, keyed as given; answers on the main thread. */
    public static class DownloadImagesTask {
        private final ImageDownloadListener listener;

        public DownloadImagesTask(ImageDownloadListener listener) {
            this.listener = listener;
        }

        public void execute(HashMap<String, String> urls) {
            final HashMap<String, Drawable> drawables = new HashMap<>();
            for (Map.Entry<String, String> entry : urls.entrySet()) {
                String url = entry.getValue();
                int comma = url == null ? -1 : url.indexOf(";base64,");
                Bitmap bitmap = null;
                if (url != null && url.startsWith("data:image/") && comma > 0) {
                    byte[] bytes = Base64.decode(url.substring(comma + 8), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                if (bitmap == null) {
                    drawables.clear();
                    break;
                }
                drawables.put(entry.getKey(), new BitmapDrawable(null, bitmap));
            }
            final boolean success = drawables.size() == urls.size();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onDownloadSuccess(drawables);
                    } else {
                        listener.onDownloadFailed();
                    }
                }
            });
        }
    }
}
