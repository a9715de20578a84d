package com.renvozo.countrylocation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocationUtil reads SIM data through its advice chain (GInsightHelper's ICCID). */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void iccidAndSimCountryComeFromTheSim() {
        android.app.Application app = BaseApplication.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("8981100022152967705");
        shadowOf(tm).setSimCountryIso("jp");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("8981100022152967705", LocationUtil.getIccid(app));
        assertEquals("jp", LocationUtil.getSimCountryIso(app));

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertNull(LocationUtil.getSimCountryIso(app));
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertNull(LocationUtil.getIccid(app));
    }
}
