// Stand-in for the Google Mobile Ads SDK's MediationBannerAdConfiguration (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {

    private final AdSize adSize;

    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, Location location, int childDirectedTreatment, AdSize adSize) {
        super(context, serverParameters, mediationExtras, location, childDirectedTreatment);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
