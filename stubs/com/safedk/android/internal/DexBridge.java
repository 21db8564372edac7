// Stand-in for the SafeDK ad-SDK monitor's start-up hook: it has nothing to do here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
