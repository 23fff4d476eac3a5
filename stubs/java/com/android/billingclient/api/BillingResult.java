// Stand-in for the Play Billing Library's BillingResult (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
