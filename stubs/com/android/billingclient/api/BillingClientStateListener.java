/*
 * Stand-in for Google Play Billing, which the game brings (its library is not served here, and the billing
 * service is not rebuilt). See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
