/*
 * Stand-in for Google Play Billing, which the game brings (its library is not served here, and the billing
 * service is not rebuilt). See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private static int orders;

    private final String productId;
    private final String orderId = "GPA.0000-" + ++orders;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Always PURCHASED in this stub, while the library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
