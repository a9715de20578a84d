package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device values the analytics trackers attach come through the app's aspect to the system calls. */
@RunWith(RobolectricTestRunner.class)
public class MakeupDeviceUtilsTest {

    private static String firstIpv4() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
            }
        }
        return "";
    }

    @Test
    public void trackerDeviceValuesComeThroughTheAspect() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", MakeupDeviceUtils.getAndroidId());
        assertEquals(firstIpv4(), MakeupDeviceUtils.getLocalIpv4Address());
    }
}
