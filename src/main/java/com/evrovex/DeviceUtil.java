/*
 * Provides a device identifier that stays stable across launches, plus the screen size in pixels.
 * getDeviceId returns the stored value if there is one. Otherwise it chooses a source from the
 * target and runtime SDK levels and saves the result under the same preference key that getUUID
 * uses, so the first id stored is the one returned from then on. The screen sizes use the real
 * display size where available.
 */
package com.evrovex;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtil {

    private static final String TYCOON_UUID = "usedcar_uuid";

    /**
     * When both the target and runtime SDK are above P, the id is derived from the Android ID.
     * Otherwise the IMEI is tried, and NativeBridge.getImei always returns "", so in practice a
     * random UUID is used.
     */
    public static String getDeviceId() {
        String id = SPUtils.getString(TYCOON_UUID);
        if(!TextUtils.isEmpty(id)) {
            return id;
        }

        int targetSdkVersion = UnionApplication.mInstance.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion > Build.VERSION_CODES.P && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            id = getUniqueID();
        } else {
            id = NativeBridge.getInstance().getImei();
            if (TextUtils.isEmpty(id)) {
                id = getUUID();
            }
        }
        SPUtils.put(TYCOON_UUID, id);
        return id;
    }

    /**
     * Turns the Android ID into a name-based UUID (version 3, MD5) from its UTF-8 bytes, so the
     * same Android ID always yields the same value. An empty ID, or one equal to the excluded
     * literal, falls back to the stored or random UUID.
     */
    private static String getUniqueID() {
        String androidId = Settings.Secure.getString(UnionApplication.mInstance.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String uniqueID = null;
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            uniqueID = UUID.nameUUIDFromBytes(androidId.getBytes(
                    StandardCharsets.UTF_8)).toString();
        }
        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = getUUID();
        }
        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
        }
        return uniqueID;

    }

    /**
     * Returns the stored id if present. Otherwise it creates a random UUID and stores it, which
     * makes later getDeviceId calls return it too.
     */
    private static String getUUID() {
        String uuid = SPUtils.getString(TYCOON_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                SPUtils.put(TYCOON_UUID, uuid);
            }
        }
        return uuid;
    }

    /**
     * On KitKat and later getRealSize gives the full display height including system bars; older
     * versions report the size available to apps.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) UnionApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) UnionApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.x;
    }

}
