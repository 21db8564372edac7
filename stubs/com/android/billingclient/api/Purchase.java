// Stand-in for Google Play Billing's purchase, as the store in BillingClient makes it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final ArrayList<String> skus;
    private final String packageName;
    private final long purchaseTime;
    boolean acknowledged;

    Purchase(String orderId, String purchaseToken, String sku, String packageName, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.skus = new ArrayList<>(Collections.singletonList(sku));
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
    }

    /**
     * Always PURCHASED here; the library's purchase can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The store here holds no signing key, so a purchase carries no signature. */
    public String getSignature() {
        return "";
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
