/*
 * Checks that MainActivity starts under Robolectric and that NativeBridge then answers Unity's
 * GetChannel call with "GP".
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsAndUnityReadsTheChannel() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("GP", NativeBridge.getInstance().UnityCallNative("GetChannel", ""));
    }
}
