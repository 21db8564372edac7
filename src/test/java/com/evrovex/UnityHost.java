package com.evrovex;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Plays Unity's part: starts the app as Android does, then makes each call of -Dcalls as Unity's C# scripts do.
 * A word "Name[:param]" goes through NativeBridge.UnityCallNative; "Class.method" calls that public no-argument
 * method, static on com.evrovex.Class, else on NativeBridge.getInstance(). -Dsignature=hex signs the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        String signature = System.getProperty("signature", "");
        if (!signature.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                    new Signature[]{new Signature(signature)};
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500); // the game's scene loads before its scripts call in
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            int toasts = ShadowToast.shownToastCount();
            Object answer;
            int dot = call.indexOf('.');
            if (dot > 0) {
                Method method = Class.forName("com.evrovex." + call.substring(0, dot)).getMethod(call.substring(dot + 1));
                answer = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : NativeBridge.getInstance());
            } else {
                int colon = call.indexOf(':');
                answer = colon < 0 ? NativeBridge.getInstance().UnityCallNative(call, "")
                        : NativeBridge.getInstance().UnityCallNative(call.substring(0, colon), call.substring(colon + 1));
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(">> " + call + " = \"" + answer + "\""
                    + (ShadowToast.shownToastCount() > toasts ? "  [toast: " + ShadowToast.getTextOfLatestToast() + "]" : ""));
        }
    }
}
