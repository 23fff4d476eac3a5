// Stand-in for the Vpon ads SDK's VponBanner (com.vpon.ads): a view that stays blank; a load reports onAdLoaded (or the failure asked for)
// and remembers the request. Not the real library.
package com.vpon.ads;

import android.content.Context;
import android.view.View;

public class VponBanner extends View {

    private VponAdListener adListener;
    private VponAdRequest loadedRequest = null;

    public VponBanner(Context context, String licenseKey, VponAdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final VponAdRequest request) {
        VponAdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                loadedRequest = request;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** The request of the loaded ad, or null. */
    public VponAdRequest getLoadedRequest() {
        return loadedRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loadedRequest = null;
        adListener = null;
    }
}
