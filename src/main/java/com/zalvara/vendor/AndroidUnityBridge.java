/*
 * Static entry points that pass init, purchase and compensation checks to the SdkManager
 * singleton, so callers need no instance.
 */
package com.zalvara.vendor;

public class AndroidUnityBridge {
    private static final String TAG = "AndroidUnityBridge";

    public static void init() {
        SdkManager.getInstance().init();
    }

    public static void purchase(String productId) {
        SdkManager.getInstance().purchase(productId);
    }

    public static void checkCompensate() {
        SdkManager.getInstance().checkCompensate();
    }

}
