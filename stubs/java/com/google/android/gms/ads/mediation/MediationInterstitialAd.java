// Stand-in for the Google Mobile Ads SDK's MediationInterstitialAd (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
