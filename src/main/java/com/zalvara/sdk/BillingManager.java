/*
 * Wraps one Play Billing client in a process-wide singleton that buys and consumes one-time in-app
 * products and reports each outcome to a single BillingListener. init must run first, because
 * every other method uses the client it builds. Before each request, checkConnection reconnects if
 * the client is not ready. A purchase goes through checkConnection, then queryProductDetails
 * (which caches details by product ID), then launchBillingFlow. The store answers through
 * onPurchasesUpdated, which hands each purchase to handlePurchase for consumption. checkCompensate
 * lists owned purchases and sends them through the same consume path, flagged so the listener can
 * tell recovered purchases from new ones.
 */
package com.zalvara.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zalvara.sdk.common.Callback;
import com.zalvara.sdk.common.Callback1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the client's purchase listener and as its connection listener, so store updates
 * and disconnects both arrive here.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingManager";
    private BillingClient billingClient;
    private BillingListener billingListener;

    /**
     * Set once init builds the client, so later init calls return early and the client and its
     * listener are never replaced.
     */
    private boolean isInitiated = false;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile BillingManager instance;
    private static final Object lock = new Object();

    /**
     * Product details keyed by product ID, filled only by queryProductDetails; nothing here
     * removes or overwrites an entry, so the first details fetched for an ID stay for the life of
     * the instance.
     */
    private HashMap<String, ProductDetails> productDetailsMap = new HashMap<>();

    private BillingManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before purchase or checkCompensate, which both use billingClient.
     * enablePendingPurchases lets unpaid purchases come back in a pending state; handlePurchase
     * consumes only PURCHASED ones.
     */
    public void init(Context context) {
        if (isInitiated) {
            return;
        }

        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        isInitiated = true;

        // The setup result only reaches onBillingSetupFinished for logging; requests do not wait
        // on it, since checkConnection reconnects on demand.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }

    }

    /**
     * Runs the callback once the billing client is connected, reconnecting first if needed.
     */
    private void checkConnection(Callback callback) {
        // Each call makes its own listener, so the callback belongs to this connection attempt. On
        // a non-OK setup result the callback is not run and nothing is reported to the
        // BillingListener.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "checkConnection onBillingServiceDisconnected");
                    // A disconnect starts a fresh attempt with the same callback, and the shown
                    // code sets no limit on how many times this repeats.
                    checkConnection(callback);
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "checkConnection onBillingSetupFinished");
                    Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        callback.perform();
                    }
                }
            });
        } else {
            callback.perform();
        }
    }

    /**
     * Returns at once; the outcome arrives later through onPurchasesUpdated and then the
     * BillingListener.
     */
    public void purchase(Activity activity, String productId) {
        Log.d(TAG, "purchase");
        checkConnection(() -> queryProductDetails(productId, (ProductDetails productDetails) -> launchBillingFlow(activity, productDetails)));
    }

    /**
     * Builds a flow for a single product. It takes the first subscription offer whose token is
     * non-empty. For example, with offer tokens "", "abc", "def" the loop stops at index 1 with
     * "abc". Products with no subscription offers, like the INAPP products queried here, pass the
     * initial value unchanged.
     */
    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {

        String offerToken = "";
        if (productDetails.getSubscriptionOfferDetails() != null) {
            for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                offerToken = productDetails.getSubscriptionOfferDetails().get(i).getOfferToken();
                if (!offerToken.isEmpty()) {
                    break;
                }
            }
        }

        Log.d(TAG, "launchBillingFlow offerToken" + offerToken);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // This result only says whether the store UI could be launched; the purchase itself is
        // reported later to onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        Log.d(TAG, "launchBillingFlow billingResult" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
    }

    /**
     * Cached details are passed to func synchronously. Otherwise the store is queried for this one
     * INAPP product, every returned entry is cached, and func runs in the async callback with
     * whatever the map then holds for productId.
     */
    private void queryProductDetails(String productId, Callback1<ProductDetails> func) {
        Log.d(TAG, "querySkuDetails");

        if (productDetailsMap.containsKey(productId)) {
            func.perform(productDetailsMap.get(productId));
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, ((billingResult, productDetailsList) -> {
            for (ProductDetails productDetails : productDetailsList) {
                // Putting only when the key is absent keeps the first details seen for an ID.
                if (!productDetailsMap.containsKey(productDetails.getProductId())) {
                    productDetailsMap.put(productDetails.getProductId(), productDetails);
                }
            }

            func.perform(productDetailsMap.get(productId));
        }));
    }

    /**
     * Consumes a PURCHASED purchase so the one-time product can be bought again, and tells the
     * listener only after the consume answers. compensate chooses onPurchaseCompensate over
     * onPurchaseSucceeded. Purchases in any other state, such as pending, are left as they are and
     * nothing is reported.
     */
    private void handlePurchase(Purchase purchase, boolean compensate) {

        Log.d(TAG, "handlePurchase");

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "handlePurchase consumed");
                    if (billingListener != null) {
                        if (compensate) {
                            billingListener.onPurchaseCompensate(purchase);
                        } else {
                            billingListener.onPurchaseSucceeded(purchase);
                        }
                    }
                } else {
                    // A failed consume is reported as a purchase failure carrying the consume's
                    // response code, although the purchase is PURCHASED. It stays unconsumed, so a
                    // later checkCompensate finds it again.
                    Log.e(TAG, "handlePurchase consume failed: " + billingResult.getResponseCode());
                    if (billingListener != null) {
                        billingListener.onPurchaseFailed(billingResult.getResponseCode());
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Lists the owned INAPP purchases and consumes each PURCHASED one with compensate set. This
     * recovers purchases that were paid but not consumed, such as those whose consume failed.
     */
    public void checkCompensate() {
        Log.d(TAG, "checkCompensate");
        checkConnection(() -> {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

            PurchasesResponseListener listener = (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            handlePurchase(purchase, true);
                        }
                    }
                } else {
                    // A failed query is only logged; the listener hears nothing, and no retry is
                    // made here.
                    Log.e(TAG, "checkCompensate error: " + billingResult.getResponseCode());
                }
            };

            billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // Reconnects with this same listener right away, so every reported disconnect triggers
        // another connection attempt.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only logs. Queued work is not resumed here, because each request already goes through
        // checkConnection.
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // list can be null, so it is checked along with the OK code before any purchase is
        // handled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase, false);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            if (billingListener != null) {
                // Cancellation reaches the listener the same way as other failures and differs
                // only in its response code.
                billingListener.onPurchaseFailed(billingResult.getResponseCode());
            }
        } else {
            // Handle any other error codes.
            if (billingListener != null) {
                billingListener.onPurchaseFailed(billingResult.getResponseCode());
            }
        }
    }

    /**
     * Only one listener is held, and a later call replaces it. While none is set, outcomes are
     * logged but not delivered.
     */
    public void setBillingPayListener(BillingListener listener) {
        billingListener = listener;
    }

}
