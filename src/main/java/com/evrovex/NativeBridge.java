/*
 * Singleton bridge that Unity calls with a function name and a parameter string. UnityCallNative
 * matches the name against FuncName constants and returns a string result, or "" for actions and
 * unmatched names. It needs init (done in UnionApplication.onCreate) for the context-based lookups
 * and setActivity for the rating flow and the advertising id. The advertising id is fetched on a
 * background thread and cached, and purchase commands are forwarded to BillHelper.
 */
package com.evrovex;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.TimeZone;

public class NativeBridge {
    private static final String TAG = "NativeBridge";
    private static NativeBridge sInstance;

    private Context mContext;
    private String sign;
    private String mTz;
    private Activity activity;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    private String gaid;

    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Names must equal FuncName constant names exactly, including case; constants with no branch
     * here return "". GetDeviceID returns the advertising id, not DeviceUtil's id. For
     * UnionPlatform_AppPurchase the parameter must be a decimal priceArr index, for example "6"
     * buys "500gem"; text that is not a number throws NumberFormatException to the caller.
     */
    public String UnityCallNative(String funcName, String param) {
        if (TextUtils.isEmpty(funcName)) {
            return "";
        }
        if (funcName.equals(FuncName.GetChannel.name())) {
            return getChannel();
        } else if (funcName.equals(FuncName.GetAndroidID.name())) {
            return getAndroidID();
        } else if (funcName.equals(FuncName.GetDeviceID.name())) {
            return GetGAID();
        } else if (funcName.equals(FuncName.GetImei.name())) {
            return getImei();
        } else if (funcName.equals(FuncName.GetOaid.name())) {
            return getOaid();
        } else if (funcName.equals(FuncName.GetPositionID.name())) {
            return getPositionID();
        } else if (funcName.equals(FuncName.GetSign.name())) {
            return GetSign();
        }else if(funcName.equals(FuncName.OpenRating.name())){
            openRating();
        }else if(funcName.equals(FuncName.IsDebug.name())){
            return IsDebug()?"1":"0";
        } else if(funcName.equals(FuncName.UnionPlatform_AppPurchase.name())) {
            BillHelper.getInstance().googlePay(Integer.parseInt(param));
        } else if(funcName.equals(FuncName.UnionPlatform_PurchaseRestore.name())) {
            purchaseRestore();
        }

        return "";
    }

    /**
     * Stores the activity for openRating, then reads the advertising id on a new thread, because
     * getAdvertisingIdInfo blocks and may not be called on the main thread. GetGAID returns ""
     * until that thread finishes.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
        new Thread() {
            @Override
            public void run() {
                getGAID(activity);
            }
        }.start();
    }

    /**
     * Must be called before getChannel, getAndroidID or GetSign, which all dereference mContext.
     */
    public void init(Context context) {
        mContext = context;
    }

    public String getChannel() {
        return mContext.getString(R.string.channel);
    }

    public String getPositionID() {
        return UnionApplication.sPositionID;
    }

    public String getAndroidID() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        } else {
            Log.e("androidId", androidId);
            return androidId;
        }
    }

    public String getImei() {
        return "";
    }

    public String getOaid() {
        if (TextUtils.isEmpty(UnionApplication.oaid)) {
            return "";
        }
        Log.e(TAG, UnionApplication.oaid);
        return UnionApplication.oaid;
    }

    /**
     * Returns the MD5 of the string's platform-default-charset bytes as lowercase hex, two digits
     * per byte and 32 characters in all. A byte such as 0x0a gives "a" from toHexString and is
     * padded to "0a". Any exception, including a null input, yields "".
     */
    public static String digest(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] btInput = md5.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : btInput) {
                // 获取低八位有效值
                int i = b & 0xff;
                // 将整数转化为16进制
                String hexString = Integer.toHexString(i);
                if (hexString.length() < 2) {
                    //如果是一位的话，补0
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Computed once from the SHA1 value that AppInfoUtils returns for this package, then cached; a
     * "" result is recomputed on the next call.
     */
    public String GetSign() {
        if (TextUtils.isEmpty(sign))
            sign = digest(AppInfoUtils.getSignInfo(mContext, mContext.getPackageName(), "SHA1"));
        return sign;
    }

    /**
     * Returns url unless it equals ""; a null url is not equal to "", so it is returned as null.
     */
    public String GetUrl() {
        if (!TextUtils.equals(UnionApplication.url, "")) {
            return UnionApplication.url;
        }
        return "";
    }

    public String GetAppId() {
        return UnionApplication.sAppID;
    }

    /**
     * Built once and cached: the standard-time short name followed directly by the zone id, for
     * example "CET" plus "Europe/Berlin" gives "CETEurope/Berlin".
     */
    public String GetTimeZone() {
        if (TextUtils.isEmpty(mTz)) {
            TimeZone tz = TimeZone.getDefault();
            mTz = tz.getDisplayName(false, TimeZone.SHORT) + tz.getID();
        }
        return mTz;
    }

    /**
     * Requires setActivity first. It requests review info and launches the review only if that
     * request succeeds; a failed request is dropped without any message.
     */
    public void openRating(){
        Log.e("Native", "openRating");
        manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow finishes.
                });
            }
        });
    }

    /**
     * Returns the cached advertising id, or "" before it has been fetched or if fetching failed.
     */
    public String GetGAID(){
        if (TextUtils.isEmpty(gaid)) {
            return "";
        }
        return gaid;
    }

    /**
     * Blocking call. On any failure it logs, leaves gaid as it was and returns it, which may be
     * null.
     */
    public String getGAID(Context context) {
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            Log.e("getGAID", "IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID", "GooglePlayServicesNotAvailableException");
        } catch (Exception e) {
            Log.e("getGAID", "Exception:" + e.toString());
        }

        if (adInfo != null) {
            gaid = adInfo.getId();
            Log.w("getGAID", "gaid:" + gaid);
        }
        return gaid;
    }

    public void purchaseRestore(){
        BillHelper.getInstance().purchaseHistory();
    }

    public String GetInterId() {
        return UnionApplication.sInterID;
    }

    /**
     * Always false, so the IsDebug command always returns "0".
     */
    public boolean IsDebug() {
        return false;
    }

    public String getDeviceID() {
        return "";
    }

    public void sendUmengEvent(String eventID) {

    }

    /**
     * Constant names double as the command strings that Unity sends, so renaming a constant
     * changes the protocol.
     */
    public enum FuncName {
        GetChannel,
        GetUserId,
        GetDeviceID,
        GetImei,
        GetOaid,
        GetAndroidID,
        GetPositionID,
        SendUmengEvent,
        GetSign,
        IsDebug,
        GetUrl,
        OpenRating,
        LoadReward,
        ShowReward,
        IsRewardLoad,
        GetPkg,
        GetUa,
        GetCategory,
        UnionPlatform_AppPurchase,
        UnionPlatform_PurchaseRestore,
    }
}
