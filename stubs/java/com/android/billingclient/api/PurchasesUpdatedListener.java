// Stand-in for the Play Billing Library's PurchasesUpdatedListener (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
