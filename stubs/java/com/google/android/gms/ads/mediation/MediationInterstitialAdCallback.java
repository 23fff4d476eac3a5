// Stand-in for the Google Mobile Ads SDK's MediationInterstitialAdCallback (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    void reportAdClicked();

    void reportAdImpression();
}
