// Stand-in for the Play Billing Library's ConsumeResponseListener (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
