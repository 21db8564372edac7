/*
 * Singleton that runs Google Play in-app purchases for the Unity game and reports the results back
 * to it. init builds the billing client and connects. onBillingSetupFinished marks the connection
 * ready, replays purchases the store still reports as owned, and loads product details.
 * googlePay(index) launches a purchase for one product. Results pass through onPurchasesUpdated
 * into handlePurchase and then postPay, which notifies the listener and the Unity "IAPManager"
 * object. A product's position in priceArr is the id shared between Java, the listener and Unity.
 */
package com.evrovex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillHelper implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {
    private static final String TAG = "BillHelper";
    /**
     * Cached product details. It stays null until the first successful, non-empty query, and
     * googlePay treats null or empty as "not loaded yet".
     */
    private List<SkuDetails> mSkuDetailList;
    private Activity mContext;
    private BillingClient mBillingClient;
    /**
     * Set by onBillingSetupFinished and cleared by onBillingServiceDisconnected; googlePay refuses
     * to start a purchase while it is false.
     */
    private boolean mIsConnect;
    /**
     * Product ids sent in the details query; getSkuList clears and refills it from priceArr before
     * every query, so entries added again by a repeated init never reach the store.
     */
    private List<String> mSkuList = new ArrayList<>();
    private SkuDetails mSkuDetail;
    private OnRewardListener mListener;
    private static BillHelper instance;
    /**
     * Order matters: each product's index here is the number exchanged with Unity and
     * OnRewardListener, for example index 5 is "80gem". Inserting or reordering entries changes
     * the meaning of every later index.
     */
    private List<String> priceArr = Arrays.asList("ad_shredder",
            "value_manager_package",
            "deluxe_manager_package",
            "legendary_manager_package",
            "all_in_control",
            "80gem",
            "500gem",
            "1200gem",
            "2500gem",
            "6500gem",
            "14000gem",
            "amateur_accountant",
            "financial_advisor",
            "career_broker",
            "polite_waiter",
            "security_captain",
            "career_manager",
            "local_tycoon");

    /**
     * Lazy creation under the class lock; every call takes the lock, including calls after the
     * instance exists.
     */
    public static BillHelper getInstance() {
        synchronized (BillHelper.class) {
            if (instance == null) {
                instance = new BillHelper();
            }
            return instance;
        }
    }

    /**
     * Must run before googlePay or purchaseHistory, because both use mBillingClient and mContext.
     * The activity is also the context for toasts and for the purchase UI.
     */
    public void init(Activity activity, OnRewardListener listener) {
        mSkuList.addAll(priceArr);
        mContext = activity;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Connection is asynchronous; its outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected on this object.
        mBillingClient.startConnection(this);
    }

    /**
     * Outcome of a launched purchase flow. An OK code with a non-null list handles each purchase.
     * Cancellation shows a toast, and every other code only reports failure. In both failure cases
     * Unity receives the response code as a decimal string, for example "1" for USER_CANCELED.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(TAG, billingResult.getDebugMessage() + "");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(mContext, "User cancel", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("IAPManager", "PurchaseNativeToUnityFail", Integer.toString(billingResult.getResponseCode()));
        } else {
            // Handle any other error codes.
            UnityPlayer.UnitySendMessage("IAPManager", "PurchaseNativeToUnityFail", Integer.toString(billingResult.getResponseCode()));
        }
    }

    /**
     * Only purchases in the PURCHASED state are processed; pending ones are skipped here and come
     * back through a later update or the owned-purchases query. For an unacknowledged purchase it
     * issues both a consume and an acknowledge request, and each request's OK callback calls
     * postPay on its own.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The callback runs after the store answers; postPay runs only on an OK response,
                // and the result is logged in every case.
                mBillingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        postPay(purchase);
                    }
                    Log.e(TAG, "onConsumeResponse" + billingResult.getDebugMessage() + billingResult.getResponseCode());
                });
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        postPay(purchase);
                    }
                    Log.e(TAG, "onAcknowledgePurchaseResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode());
                });
            }
        }
    }

    /**
     * Maps the first product id of the purchase to its priceArr index and reports it. For example,
     * order "A1" for "500gem" gives index 6 to the listener and sends "A1&500gem" to Unity. An id
     * not in priceArr gives index -1, which is still passed on. Any exception, such as an empty
     * product list, is caught and printed, so neither the listener nor Unity is notified.
     */
    private void postPay(Purchase purchase) {
        try {
            String orderId = purchase.getOrderId();
            for (String s : purchase.getSkus()) {
                Log.e(TAG, "sku = " + s);
            }
            String productId = purchase.getSkus().get(0);
            int index = priceArr.indexOf(productId);
            Log.e(TAG, "purchase index = " + index);

            if (mListener != null) {
                mListener.OnBuy(index);
            }
            Log.e(TAG, "DeveloperPayload = " + purchase.getDeveloperPayload());
            Log.e(TAG, "PackageName = " + purchase.getPackageName());
            Log.e(TAG, "PurchaseState = " + purchase.getPurchaseState());
            Log.e(TAG, "PurchaseTime = " + purchase.getPurchaseTime());
            Log.e(TAG, "Signature = " + purchase.getSignature());
            Log.e(TAG, "OrderId = " + orderId + "productId = " + productId);
            UnityPlayer.UnitySendMessage("IAPManager", "UpLoadPayment", orderId + "&" + productId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries details for every priceArr id as in-app products. The cache is replaced only on an
     * OK, non-empty answer, so a failed or empty query keeps the previous list.
     */
    private void getSkuList() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        mSkuList.clear();
        mSkuList.addAll(priceArr);
        // to add skuList
        params.setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            mSkuDetailList = skuDetailsList;
                        }
                    } else {
                        Log.e(TAG, "getSkuList:" + billingResult.getDebugMessage());
                    }
                });
    }


    /**
     * The index must be in range for priceArr: if details are loaded, priceArr.get throws
     * otherwise. When connected and details are loaded, the loop keeps the last entry whose id
     * matches; if none matches, nothing happens and no message is shown. When details are missing
     * it starts a reload and shows a toast, and when disconnected it retries the connection. In
     * both cases the caller has to call again later.
     */
    public void googlePay(int index) {
        if (mIsConnect) {
            if (mSkuDetailList != null && mSkuDetailList.size() > 0) {
                mSkuDetail = null;
                for (SkuDetails skuDetails : mSkuDetailList) {
                    Log.e(TAG, skuDetails.toString());
                    if (TextUtils.equals(skuDetails.getSku(), priceArr.get(index))) {
                        mSkuDetail = skuDetails;
                    }
                }
                if (mSkuDetail != null) {

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(mSkuDetail)
                            .build();
                    // The call returns once the flow has been launched; the purchase result
                    // arrives later in onPurchasesUpdated.
                    BillingResult billingResult = mBillingClient.launchBillingFlow(mContext, billingFlowParams);
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(mContext, responseCode + ":Current region does not support Google payments", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                getSkuList();
                Toast.makeText(mContext, "Network error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Current region does not support Google payments", Toast.LENGTH_SHORT).show();
            if (mBillingClient != null) {
                mBillingClient.startConnection(this);
            }
        }
    }

    /**
     * On success, purchases the store still reports as owned are fed back through handlePurchase,
     * so ones left unconsumed earlier are finished and rewarded. The details load starts, and the
     * connected flag is set. Any other code leaves the client marked disconnected.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
            getSkuList();
            mIsConnect = true;
            Log.e("PayDiamondActivity", "谷歌支付链接成功");

        } else {
            Log.e("PayDiamondActivity", billingResult.getResponseCode() + "");
            mIsConnect = false;

        }

    }

    /**
     * Only the flag is cleared; the next reconnect happens when googlePay is called while
     * disconnected.
     */
    @Override
    public void onBillingServiceDisconnected() {
        mIsConnect = false;
    }


    /**
     * Each owned purchase goes through the same handling as a new one; the response code is not
     * checked.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        for (Purchase purchase : list) {
            handlePurchase(purchase);
        }
    }


    /**
     * Receives the priceArr index of a bought product, or -1 when the product id is not in the
     * list.
     */
    public interface OnRewardListener {
        void OnBuy(int id);
    }

    /**
     * Sends Unity one "PurchaseRestore" message per matching product id in the in-app purchase
     * history, carrying that product's priceArr index as text, for example "0" for "ad_shredder".
     * A product that appears in several records is sent several times. A failed or empty query
     * sends nothing.
     */
    public void purchaseHistory() {
        if (mBillingClient != null) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                // check billingResult
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                    // report every known product found in the history to Unity for restoring
                    for (PurchaseHistoryRecord item : list) {
                        for (String sku : item.getSkus()) {
                            for (int i = 0; i < priceArr.size(); i++) {
                                if (TextUtils.equals(sku, priceArr.get(i))) {
                                    UnityPlayer.UnitySendMessage("IAPManager", "PurchaseRestore", "" + i);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

}
