/*
 * Connects BillingManager to the Unity player. It supplies the bound activity to billing calls and
 * turns each billing outcome into a JSON message sent to Unity. bind must run before init and
 * purchase, since both pass playerActivity on. Successes and failures share the PurchaseCallback
 * method and are told apart by the status field. Recovered purchases go to CompensateCallback with
 * the same fields as a success.
 */
package com.zalvara.vendor;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.zalvara.sdk.BillingListener;
import com.zalvara.sdk.BillingManager;

import java.util.HashMap;

public class SdkManager implements BillingListener {
    private static final String TAG = "SdkManager";
    /**
     * Name of the Unity GameObject that receives every message from sendMessage.
     */
    private static final String VENDOR_NATIVE_BRIDGE = "VendorNativeBridge";

    private static volatile SdkManager instance;

    private static final Object lock = new Object();
    private Activity playerActivity;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void bind(Activity activity) {
        playerActivity = activity;
    }

    /**
     * Registers the listener first, then builds the billing client from the bound activity. Only
     * the first call has any effect on the client.
     */
    public void init() {
        BillingManager.getInstance().setBillingPayListener(this);
        BillingManager.getInstance().init(playerActivity);
    }

    public void purchase(String productId) {
        BillingManager.getInstance().purchase(playerActivity, productId);
    }

    public void checkCompensate() {
        BillingManager.getInstance().checkCompensate();
    }

    private void sendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(VENDOR_NATIVE_BRIDGE, method, message);
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // status holds the billing OK code, so Unity can compare it directly with the codes sent
        // by onPurchaseFailed.
        dataMap.put("status", BillingClient.BillingResponseCode.OK);
        // Only the first product ID is sent, which fits the single-product flow that
        // launchBillingFlow builds.
        dataMap.put("productId", purchase.getProducts().get(0));
        dataMap.put("orderId", purchase.getOrderId());
        dataMap.put("purchaseTime", purchase.getPurchaseTime());
        sendMessage("PurchaseCallback", new Gson().toJson(dataMap));
    }

    @Override
    public void onPurchaseCompensate(Purchase purchase) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("status", BillingClient.BillingResponseCode.OK);
        dataMap.put("productId", purchase.getProducts().get(0));
        dataMap.put("orderId", purchase.getOrderId());
        dataMap.put("purchaseTime", purchase.getPurchaseTime());
        sendMessage("CompensateCallback", new Gson().toJson(dataMap));
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // Failure messages carry only status, with no product or order fields.
        dataMap.put("status", responseCode);
        sendMessage("PurchaseCallback", new Gson().toJson(dataMap));
    }

}
