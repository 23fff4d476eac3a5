// Stand-in for the Google Mobile Ads SDK's NativeMediationAdRequest (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
