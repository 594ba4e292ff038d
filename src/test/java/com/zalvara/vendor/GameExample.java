/*
 * Runs the bridge flow once against the billing stub and prints what Unity would receive,
 * asserting nothing; since nothing here sets paid, each purchase should come back cancelled.
 */
package com.zalvara.vendor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game's part, which Unity does in a build: binds the player activity, inits, buys each product id
 * given in -Dids (split at commas), checks for compensation, then prints what VendorNativeBridge received.
 * Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        SdkManager.getInstance().bind(Robolectric.buildActivity(Activity.class).setup().get());
        AndroidUnityBridge.init();
        // Without -Dids, split gives one empty piece, which the isEmpty check skips, as it skips
        // the gap in 'a,,b'.
        for (String productId : System.getProperty("ids", "").split(",")) {
            if (!productId.isEmpty()) {
                AndroidUnityBridge.purchase(productId);
            }
        }
        AndroidUnityBridge.checkCompensate();
        ShadowLog.getLogsForTag("UnityPlayer").forEach(log -> System.out.println(log.msg));
    }
}
