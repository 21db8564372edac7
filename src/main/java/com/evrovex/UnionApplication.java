/*
 * Process-wide entry point: it installs multidex before anything else loads, then in onCreate
 * publishes itself as mInstance and gives NativeBridge the application context. Its static fields
 * act as shared configuration read by NativeBridge and DeviceUtil.
 */
package com.evrovex;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class UnionApplication extends Application {

    public static String sAppID = "YOUR_APP_ID";
    public static String sPositionID = "YOUR_POSITION_ID";
    public static String sInterID = "YOUR_INTER_ID";
    public static String sBuglyID = "YOUR_BUGLY_ID";
    public static String oaid = "";
    public static String sUmengAppKey = "YOUR_UMENG_APP_KEY";
    public static boolean sIsInitSuccess;


    public static final String pkg = "school";
    public static String url;

    /**
     * Null until onCreate runs; DeviceUtil dereferences it, so its methods must not be called
     * earlier.
     */
    public static Context mInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the AndroidX installer and the legacy support-library installer are invoked.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/evrovex/UnionApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Set before NativeBridge.init so that code reached from there can already use mInstance.
        mInstance = this;
        NativeBridge.getInstance().init(this);
        setDefaultId();
        getGameOAID();
    }

    private void setDefaultId() {
    }

    private void getGameOAID() {


    }
}
