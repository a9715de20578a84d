package com.renvozo.makeupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupshare.channels.ShareParams;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** ShareLauncherFragment runs the platform's processor: a link to the clipboard, a picture to Meipai. */
@RunWith(RobolectricTestRunner.class)
public class ShareLauncherFragmentTest {

    private static int dialogsShowing(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && type.isInstance(d)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sharesLinkAndPictureAndClosesLoadingOnEveryOutcome() throws Exception {
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        ShareLauncherFragment fragment = new ShareLauncherFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, ShareLauncherFragment.TAG).commitNow();

        assertTrue(fragment.share(SharePlatform.LINK, ShareParams.ShareParamsFactory.ofTextNoPath("", "https://h5.example/look")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/look", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        File picture = new File(activity.getExternalCacheDir(), "look.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write(new byte[]{1, 2, 3}); }
        ShareParams params = ShareParams.ShareParamsFactory.ofText("c", picture.getAbsolutePath());

        // Meipai missing: the uninstall alert, no share, no loading left
        assertTrue(fragment.share(SharePlatform.MEIPAI, params));
        ShareTestSupport.waitFor(() -> dialogsShowing(CommonAlertDialog.class) == 1 && dialogsShowing(LoadingDialog.class) == 0);
        assertEquals(1, dialogsShowing(CommonAlertDialog.class));
        assertEquals(0, dialogsShowing(LoadingDialog.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }

        PackageInfo meipai = new PackageInfo();
        meipai.packageName = MeipaiAPIFactory.MEIPAI_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(meipai);
        assertTrue(fragment.share(SharePlatform.MEIPAI, params));
        ShareTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && dialogsShowing(Dialog.class) == 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertNotNull(send);
        assertEquals(MeipaiAPIFactory.MEIPAI_PACKAGE, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.newface.makeup.ownfileprovider", stream.getAuthority());
        assertFalse(dialogsShowing(Dialog.class) > 0);
    }
}
