// Stand-in for the Play Billing Library's BillingClientStateListener (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
