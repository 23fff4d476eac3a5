// Stand-in for the Google Mobile Ads SDK's MediationInterstitialAdConfiguration (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {

    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, Location location, int childDirectedTreatment) {
        super(context, serverParameters, mediationExtras, location, childDirectedTreatment);
    }
}
