package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
    }

    private static String call(String funcName, String param) {
        String answer = NativeBridge.getInstance().UnityCallNative(funcName, param);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** Unity's messages, as the Unity stand-in logs them: "IAPManager.method(message)". */
    private static List<String> unityMessages(String method) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("IAPManager." + method + "(")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void unpaidPurchaseFailsAsCancelled() {
        Robolectric.buildActivity(MainActivity.class).setup();
        call("UnionPlatform_AppPurchase", "5");
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("IAPManager.PurchaseNativeToUnityFail(1)"), unityMessages("PurchaseNativeToUnityFail"));
        assertTrue(unityMessages("UpLoadPayment").isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedOnceAndRestored() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BillingClient.setPaid(true);
        call("UnionPlatform_AppPurchase", "5");
        List<String> uploads = unityMessages("UpLoadPayment");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).matches("IAPManager\\.UpLoadPayment\\(GPA\\.[-0-9a-f]+&80gem\\)"));
        assertEquals(Collections.singletonList("IAPManager.PurchaseNativeToUnitySuccess(5)"), unityMessages("PurchaseNativeToUnitySuccess"));

        // consumed: a new start finds nothing left to finish
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, unityMessages("UpLoadPayment").size());

        call("UnionPlatform_PurchaseRestore", "");
        assertTrue(unityMessages("PurchaseRestore").contains("IAPManager.PurchaseRestore(5)"));
    }

    @Test
    public void purchaseLeftUnfinishedIsHandledWhenBillingConnects() {
        // the app was stopped after the store took the payment, before the purchase was consumed
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((billingResult, purchases) -> { })
                .build();
        // A separate client with a do-nothing listener buys local_tycoon, so the store holds a
        // paid purchase that nothing consumed.
        BillingClient.setPaid(true);
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("local_tycoon"))
                        .setType(BillingClient.SkuType.INAPP).build(),
                (billingResult, list) -> client.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build()));
        shadowOf(Looper.getMainLooper()).idle();

        // Starting the app should find that purchase when billing connects, upload it once and
        // credit id 17, the id local_tycoon maps to.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, unityMessages("UpLoadPayment").size());
        assertTrue(unityMessages("UpLoadPayment").get(0).endsWith("&local_tycoon)"));
        assertEquals(Collections.singletonList("IAPManager.PurchaseNativeToUnitySuccess(17)"), unityMessages("PurchaseNativeToUnitySuccess"));
    }

    @Test
    public void disconnectedBillingRefusesThenReconnects() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BillHelper.getInstance().onBillingServiceDisconnected();
        call("UnionPlatform_AppPurchase", "0");
        assertEquals("Current region does not support Google payments", ShadowToast.getTextOfLatestToast());
        assertTrue(unityMessages("PurchaseNativeToUnityFail").isEmpty());

        call("UnionPlatform_AppPurchase", "0");
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
    }
}
