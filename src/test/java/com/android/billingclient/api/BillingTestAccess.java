/*
 * Sits in the billing package so it can reach BillingClient's package-private statics and the
 * package-private constructors of Purchase and BillingResult.
 */
package com.android.billingclient.api;

/** Test code alone: starts the billing stand-in anew, sets it to paid, drops its connection and makes purchases. */
public class BillingTestAccess {
    public static void reset() {
        BillingClient.ready = false;
        BillingClient.paid = false;
        BillingClient.owned.clear();
    }

    public static void setPaid() {
        BillingClient.paid = true;
    }

    public static void disconnect() {
        BillingClient.ready = false;
    }

    public static Purchase ownedPurchase(String productId) {
        Purchase purchase = new Purchase(productId);
        // Owned purchases are what queryPurchasesAsync returns and what consumeAsync removes by
        // token.
        BillingClient.owned.add(purchase);
        return purchase;
    }

    /**
     * Not added to owned, so consuming it gets ITEM_NOT_OWNED.
     */
    public static Purchase purchaseNotOwned(String productId) {
        return new Purchase(productId);
    }

    public static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK);
    }
}
