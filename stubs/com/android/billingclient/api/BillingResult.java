/*
 * Stand-in for Google Play Billing, which the game brings (its library is not served here, and the billing
 * service is not rebuilt). See BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always empty in this stub; the library's can carry the service's text.
     */
    public String getDebugMessage() {
        return "";
    }
}
