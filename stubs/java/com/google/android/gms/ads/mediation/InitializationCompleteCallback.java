// Stand-in for the Google Mobile Ads SDK's InitializationCompleteCallback (com.google.android.gms.ads.mediation). Not the real library.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
