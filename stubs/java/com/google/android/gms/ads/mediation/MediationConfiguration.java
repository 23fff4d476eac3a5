// Stand-in for the Google Mobile Ads SDK's MediationConfiguration (com.google.android.gms.ads.mediation): the type only. Not the real library.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
