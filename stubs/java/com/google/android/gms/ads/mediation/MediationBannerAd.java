// Stand-in for the Google Mobile Ads SDK's MediationBannerAd (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
