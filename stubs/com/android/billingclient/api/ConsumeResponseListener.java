/*
 * Stand-in for Google Play Billing, which the game brings (its library is not served here, and the billing
 * service is not rebuilt). See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
