// Stand-in for the Play Billing Library's BillingClient (com.android.billingclient.api, 3.x shape). Nothing is
// bought by default: launchBillingFlow only records the flow, which stays unpaid until the caller, acting as the
// buyer on the Play screen, calls completePurchase, cancelPurchase or failPurchase; the answer then reaches the
// PurchasesUpdatedListener on the main thread. Owned purchases are kept in memory: acknowledge marks one,
// consume removes it, queryPurchases lists them. Not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Owned purchases by sku type. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static BillingFlowParams pendingFlow = null;
    private static Client pendingClient = null;
    private static int orderCount = 0;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    /** The buyer pays for the pending flow; the purchase gets this state (PURCHASED or PENDING). */
    public static void completePurchase(int purchaseState) throws JSONException {
        BillingFlowParams flow = pendingFlow;
        Client client = takePending();
        SkuDetails sku = flow.getSkuDetails();
        String json = new JSONObject()
                .put("orderId", "GPA.0000-" + (++orderCount))
                .put("productId", sku.getSku())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", purchaseState)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("obfuscatedAccountId", flow.getObfuscatedAccountId())
                .put("acknowledged", false)
                .toString();
        // These purchases carry an empty signature, whereas Play signs real ones.
        Purchase purchase = new Purchase(json, "");
        synchronized (OWNED) {
            owned(sku.getType()).add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        client.update(BillingResponseCode.OK, purchases);
    }

    /** The buyer closes the Play screen. */
    public static void cancelPurchase() {
        takePending().update(BillingResponseCode.USER_CANCELED, null);
    }

    /** The Play screen ends the flow with this error code. */
    public static void failPurchase(int responseCode) {
        takePending().update(responseCode, null);
    }

    private static Client takePending() {
        if (pendingClient == null) {
            throw new IllegalStateException("no billing flow is pending");
        }
        Client client = pendingClient;
        pendingClient = null;
        pendingFlow = null;
        return client;
    }

    private static List<Purchase> owned(String skuType) {
        if (!OWNED.containsKey(skuType)) {
            OWNED.put(skuType, new ArrayList<Purchase>());
        }
        return OWNED.get(skuType);
    }

    /** Removes the owned purchase with this token; returns it, or null. */
    private static Purchase removeOwned(String purchaseToken) {
        synchronized (OWNED) {
            for (List<Purchase> purchases : OWNED.values()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        purchases.remove(purchase);
                        return purchase;
                    }
                }
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The Play Billing Library's build throws when no listener was set or pending purchases
         * were not enabled; this one checks neither, and newBuilder ignores its context.
         */
        public BillingClient build() {
            return new Client(listener);
        }
    }

    private static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private boolean ready = false;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        void update(final int responseCode, final List<Purchase> purchases) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(responseCode), purchases);
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(final BillingClientStateListener stateListener) {
            // Ready is set at once, before the setup callback runs, and setup always reports OK
            // without reaching any Play service.
            ready = true;
            post(new Runnable() {
                @Override
                public void run() {
                    stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
                }
            });
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
            final List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    // Every requested sku comes back with an empty price and without any check
                    // that it exists, whereas the real library answers with Play's listing.
                    details.add(new SkuDetails(new JSONObject().put("productId", sku)
                            .put("type", params.getSkuType()).put("price", "").toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            post(new Runnable() {
                @Override
                public void run() {
                    skuListener.onSkuDetailsResponse(new BillingResult(code), ready ? details : null);
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            }
            pendingFlow = params;
            pendingClient = this;
            return new BillingResult(BillingResponseCode.OK);
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            synchronized (OWNED) {
                // There is no readiness check here, nor in acknowledgePurchase or consumeAsync;
                // the Play Billing Library answers SERVICE_DISCONNECTED when the client is not
                // ready.
                return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned(skuType)));
            }
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (OWNED) {
                for (List<Purchase> purchases : OWNED.values()) {
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                            try {
                                String json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString();
                                purchases.set(i, new Purchase(json, purchase.getSignature()));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            code = BillingResponseCode.OK;
                        }
                    }
                }
            }
            final int finalCode = code;
            post(new Runnable() {
                @Override
                public void run() {
                    ackListener.onAcknowledgePurchaseResponse(new BillingResult(finalCode));
                }
            });
        }

        @Override
        public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
            final int code = removeOwned(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            post(new Runnable() {
                @Override
                public void run() {
                    consumeListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
                }
            });
        }
    }
}
