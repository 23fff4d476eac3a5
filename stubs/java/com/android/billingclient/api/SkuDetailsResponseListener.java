// Stand-in for the Play Billing Library's SkuDetailsResponseListener (com.android.billingclient.api, 3.x shape). Not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
