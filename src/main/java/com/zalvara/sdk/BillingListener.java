/*
 * Receives purchase results: success, failure by response code, or a recovered earlier purchase.
 */
package com.zalvara.sdk;

import com.android.billingclient.api.Purchase;

public interface BillingListener {
    void onPurchaseSucceeded(Purchase purchase);

    void onPurchaseFailed(int responseCode);

    void onPurchaseCompensate(Purchase purchase);
}
