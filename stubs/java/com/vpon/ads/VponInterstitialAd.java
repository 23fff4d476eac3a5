// Stand-in for the Vpon ads SDK's VponInterstitialAd (com.vpon.ads): loads a blank ad (or the failure asked for); show() reports it
// opened once. Not the real library.
package com.vpon.ads;

import android.content.Context;

public class VponInterstitialAd {

    private VponAdListener adListener;
    private boolean ready = false;

    public VponInterstitialAd(Context context, String licenseKey) {
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest request) {
        VponAdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        ready = false;
        adListener = null;
    }
}
