/*
 * Drives AndroidUnityBridge against the billing stub under Robolectric and checks what reaches
 * Unity, read back from the lines ShadowLog captures under the tag UnityPlayer. Connections are
 * counted from setup lines logged under the tag BillingManager. Each test starts from cleared
 * singletons, a reset stub, a bound activity and one init. Tests clear the log between steps, so
 * onlyMessage sees just the next step's message.
 */
package com.zalvara.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingTestAccess;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvara.sdk.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AndroidUnityBridgeTest {

    @Before
    public void startTheGame() throws Exception {
        // Robolectric keeps the sandbox from test to test: each test starts with new singletons and billing service.
        for (Class<?> singleton : List.of(BillingManager.class, SdkManager.class)) {
            // Clears each static instance field through reflection; a class without a field of
            // that name throws NoSuchFieldException and fails every test.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Reset before init, so init meets an unpaid stub with no purchases owned from an earlier
        // test.
        BillingTestAccess.reset();
        // setup() takes the activity through create, start and resume before it is bound.
        SdkManager.getInstance().bind(Robolectric.buildActivity(Activity.class).setup().get());
        AndroidUnityBridge.init();
    }

    @Test
    public void initConnectsOnce() {
        // This is the second init, after startTheGame's, so a count of 1 expects the repeat not to
        // open another connection.
        AndroidUnityBridge.init();
        assertEquals(1, connections());
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() {
        // When paid, the stub adds the purchase to owned and reports OK, so the empty list after
        // checkCompensate expects the bridge to have already consumed it.
        BillingTestAccess.setPaid();
        AndroidUnityBridge.purchase("gem");
        JsonObject answer = onlyMessage("PurchaseCallback");
        assertEquals(0, answer.get("status").getAsInt());
        assertEquals("gem", answer.get("productId").getAsString());
        assertTrue(answer.get("orderId").getAsString().length() > 0);
        assertTrue(answer.get("purchaseTime").getAsLong() > 0);
        // Clearing the log makes received() show only what the next call sends.
        ShadowLog.reset();
        AndroidUnityBridge.checkCompensate();
        assertEquals(List.of(), received());
    }

    @Test
    public void cancelledPurchaseAndFailedConsumeReportTheirCodes() {
        AndroidUnityBridge.purchase("gem");
        // Unpaid, the stub reports USER_CANCELED with no purchases; the exact string compare also
        // fixes that no other field is sent.
        assertEquals("{\"status\":1}", onlyMessage("PurchaseCallback").toString());
        ShadowLog.reset();
        // Calls the listener directly with a purchase missing from owned, so the stub's
        // consumeAsync answers ITEM_NOT_OWNED, expected as status 8.
        BillingManager.getInstance().onPurchasesUpdated(BillingTestAccess.ok(), List.of(BillingTestAccess.purchaseNotOwned("gem")));
        assertEquals("{\"status\":8}", onlyMessage("PurchaseCallback").toString());
    }

    @Test
    public void compensationConsumesOwnedPurchasesOnce() {
        // Owned before any purchase call, so only checkCompensate can find it; its order id and
        // time must reach Unity unchanged.
        Purchase owned = BillingTestAccess.ownedPurchase("coin");
        AndroidUnityBridge.checkCompensate();
        JsonObject answer = onlyMessage("CompensateCallback");
        assertEquals(0, answer.get("status").getAsInt());
        assertEquals("coin", answer.get("productId").getAsString());
        assertEquals(owned.getOrderId(), answer.get("orderId").getAsString());
        assertEquals(owned.getPurchaseTime(), answer.get("purchaseTime").getAsLong());
        ShadowLog.reset();
        // A second check must send nothing, which expects the first to have removed the purchase
        // from owned.
        AndroidUnityBridge.checkCompensate();
        assertEquals(List.of(), received());
    }

    @Test
    public void lostConnectionConnectsAgain() {
        // Marks the stub disconnected and then signals the loss as the service would; the count of
        // 2 expects a reconnect from that callback.
        BillingTestAccess.disconnect();
        BillingManager.getInstance().onBillingServiceDisconnected();
        assertEquals(2, connections());
        // Nothing signals this loss, so the count of 3 expects purchase to find isReady false and
        // connect before its flow, which still ends cancelled.
        BillingTestAccess.disconnect();
        AndroidUnityBridge.purchase("gem");
        assertEquals(3, connections());
        assertEquals("{\"status\":1}", onlyMessage("PurchaseCallback").toString());
    }

    private static long connections() {
        // The stub's startConnection always answers OK, so this counts the logged connections.
        return ShadowLog.getLogsForTag("BillingManager").stream().filter(log -> log.msg.startsWith("onBillingSetupFinished: 0")).count();
    }

    /**
     * Each entry reads 'gameObject method message' as the UnityPlayer stub logs it.
     */
    private static List<String> received() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static JsonObject onlyMessage(String method) {
        List<String> received = received();
        assertEquals(1, received.size());
        String prefix = "VendorNativeBridge " + method + " ";
        // The log line is the failure message, so a wrong object or method name shows what
        // actually arrived.
        assertTrue(received.get(0), received.get(0).startsWith(prefix));
        // Example: 'VendorNativeBridge PurchaseCallback {"status":1}' leaves {"status":1} to
        // parse.
        return JsonParser.parseString(received.get(0).substring(prefix.length())).getAsJsonObject();
    }
}
