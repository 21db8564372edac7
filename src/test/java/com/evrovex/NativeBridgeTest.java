/*
 * Tests NativeBridge's answers to Unity's calls by name, plus DeviceUtil and NativeBridge.digest,
 * on Robolectric. Each test first sets a known ANDROID_ID and then starts MainActivity, since that
 * start hands the activity to NativeBridge.
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private Application app;
    private NativeBridge bridge;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(MainActivity.class).setup();
        bridge = NativeBridge.getInstance();
    }

    @Test
    public void lookUpsAnswerByName() {
        assertEquals("a1b2c3d4e5f60718", bridge.UnityCallNative("GetAndroidID", ""));
        // An empty or unknown call name answers an empty string, not null.
        assertEquals("", bridge.UnityCallNative("", ""));
        assertEquals("", bridge.UnityCallNative("NoSuchCall", ""));
    }

    @Test
    public void signIsMd5OfTheCertificateSha1Fingerprint() throws Exception {
        // With no signature on the package, the sign is empty.
        assertEquals("", bridge.UnityCallNative("GetSign", ""));

        // Robolectric's package manager lets the test give the package one certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        // MD5 of "D3:24:D7:C0:FE:BB:01:22:1A:FE:31:F4:55:8E:3E:98:69:A8:7D:29"
        assertEquals("193d243d2ac6e6d63d6f8293892cc20a", bridge.UnityCallNative("GetSign", ""));
    }

    @Test
    public void deviceIdIsTheAdvertisingIdReadAtStart() throws Exception {
        // The advertising id arrives asynchronously after start, so this polls up to 100 times at
        // 50 ms, about 5 seconds, until it appears.
        for (int i = 0; i < 100 && bridge.UnityCallNative("GetDeviceID", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(id, bridge.UnityCallNative("GetDeviceID", ""));
        assertEquals(id, bridge.UnityCallNative("GetDeviceID", ""));
    }

    @Test
    public void openRatingShowsTheReviewOnTheActivity() {
        bridge.UnityCallNative("OpenRating", "");
        assertEquals("review shown on com.evrovex.MainActivity", ShadowLog.getLogsForTag("ReviewManager").get(0).msg);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void deviceUtilKeepsTheIdFromAndroidIdAndReadsTheScreen() {
        String id = DeviceUtil.getDeviceId();
        assertEquals("6d7e9146-fdc6-3166-98b5-e148489e7172", id);
        // Changing ANDROID_ID afterwards must not change the answer, so the id is kept after it is
        // first derived.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        assertEquals(id, DeviceUtil.getDeviceId());

        // At mdpi the density is 1, so the 360 by 640 dp screen is 360 by 640 pixels.
        assertEquals(360, DeviceUtil.getScreenWidth());
        assertEquals(640, DeviceUtil.getScreenHeight());
    }

    @Test
    public void digestIsZeroPaddedMd5Hex() {
        // Bytes such as 0x04 in the empty string's MD5 must print as "04", keeping 32 hex digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NativeBridge.digest(""));
    }
}
