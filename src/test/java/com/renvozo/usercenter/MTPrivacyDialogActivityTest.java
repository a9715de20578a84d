package com.renvozo.usercenter;

import static com.renvozo.testsupport.ViewTexts.clickText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MTPrivacyDialogActivityTest {

    private static void click(Context c, int textRes) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(clickText(d.getWindow().getDecorView(), c.getString(textRes)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean allowed(Context c) {
        return c.getSharedPreferences("MAKEUP_CORE_APP_SP", Context.MODE_PRIVATE).getBoolean("ALLOW_USER_PRICACY", false);
    }

    /**
     * Outside the Google channel, declining leads to the exit dialog, whose "cancel" returns to
     * the consent dialog; accepting stores the consent.
     */
    @Test
    public void declineOffersTheExitDialogAndAcceptStoresTheConsent() {
        assertFalse(ChannelCheckUtil.isGoogleChannel());
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        a.showPrivacyDialog(a.getString(R.string.user_privacy_message));
        shadowOf(Looper.getMainLooper()).idle();
        click(a, com.renvozo.makeupcore.R.string.user_privacy_cancel);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(allowed(a));
        click(a, com.renvozo.makeupcore.R.string.cancel);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotSame(exit, consent);
        assertTrue(consent.isShowing());
        click(a, com.renvozo.makeupcore.R.string.user_privacy_ok);
        assertTrue(allowed(a));
    }
}
