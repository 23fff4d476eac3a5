// Stand-in for the Google Mobile Ads SDK's MediationAdConfiguration (com.google.android.gms.ads.mediation): what the mediation layer hands an
// adapter for one load. Not the real library.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Holds only these five values; the real class also offers getBidResponse, isTestRequest and
 * taggedForUnderAgeTreatment.
 */
public class MediationAdConfiguration {

    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;
    private final Location location;
    private final int childDirectedTreatment;

    public MediationAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, Location location, int childDirectedTreatment) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.location = location;
        this.childDirectedTreatment = childDirectedTreatment;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }

    public Location getLocation() {
        return location;
    }

    public int taggedForChildDirectedTreatment() {
        return childDirectedTreatment;
    }
}
