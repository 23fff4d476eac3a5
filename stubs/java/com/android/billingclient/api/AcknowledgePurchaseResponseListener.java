// Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
