package com.renvozo.makeupshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.util.HashUtil;
import com.renvozo.makeupshare.platform.SharePlatform;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** ShareFragment2 hands a picture to another app, downloading an http picture first. */
@RunWith(RobolectricTestRunner.class)
public class ShareFragment2Test {
    private static final String KAKAO = "com.kakao.talk";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        PackageInfo info = new PackageInfo();
        info.packageName = KAKAO;
        shadowOf(BaseApplication.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static boolean noDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private static void assertNoDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.getClass().getName(), d.isShowing());
        }
    }

    private static void assertSentThroughFileProvider(Intent send, File expected) {
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(KAKAO, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.newface.makeup.ownfileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(expected.getName()));
    }

    @Test
    public void localPictureIsSentThroughFileProvider() throws Exception {
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        File picture = new File(activity.getExternalCacheDir(), "look.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write(new byte[]{1, 2, 3}); }
        ShareTestSupport.shareFragment(activity).shareWithContent(SharePlatform.KAKAO_TALK, "t", "c", "https://h5.example", picture.getAbsolutePath());
        ShareTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSentThroughFileProvider(shadowOf(activity).getNextStartedActivity(), picture);
    }

    @Test
    public void httpPictureIsDownloadedFirstAndLoadingClosesOnEveryOutcome() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{9, 8, 7, 6})));
        server.enqueue(new MockResponse().setResponseCode(404));
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        ShareFragment2 fragment = ShareTestSupport.shareFragment(activity);

        String url = server.url("/pic.jpg").toString();
        fragment.shareWithContent(SharePlatform.KAKAO_TALK, "t", "c", "https://h5.example", url);
        ShareTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File local = new File(activity.getExternalCacheDir(), HashUtil.hash(url) + ".jpg");
        assertEquals(4, local.length());
        assertSentThroughFileProvider(shadowOf(activity).getNextStartedActivity(), local);
        ShareTestSupport.waitFor(ShareFragment2Test::noDialogShowing);
        assertNoDialogShowing();

        String missing = server.url("/missing.jpg").toString();
        fragment.shareWithContent(SharePlatform.KAKAO_TALK, "t", "c", "https://h5.example", missing);
        ShareTestSupport.waitFor(() -> server.getRequestCount() == 2 && ShadowToast.getLatestToast() != null);
        ShareTestSupport.waitFor(ShareFragment2Test::noDialogShowing);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNoDialogShowing();
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheSystemChooserWithThePicture() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.other.gallery";
        gallery.activityInfo.name = "com.other.gallery.ShareActivity";
        shadowOf(BaseApplication.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), gallery);
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        File picture = new File(activity.getExternalCacheDir(), "more.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write(new byte[]{4, 5, 6}); }
        ShareTestSupport.shareFragment(activity).shareWithContent(SharePlatform.MORE, "t", "c", "https://h5.example", picture.getAbsolutePath());
        ShareTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] shared = new byte[3];
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(3, in.read(shared));
        }
        assertArrayEquals(new byte[]{4, 5, 6}, shared);
    }
}
