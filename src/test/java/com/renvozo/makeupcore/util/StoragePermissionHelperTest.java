package com.renvozo.makeupcore.util;

import static com.renvozo.testsupport.ViewTexts.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.renvozo.makeupalbum.activity.AlbumActivity;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The album asks for storage through StoragePermissionHelper and reads the pictures only once allowed. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionHelperTest {

    /** Counts the album's reads of the media store. */
    public static class CountingMedia extends MediaStoreUtilTest.ScopedMedia {
        static final AtomicInteger QUERIES = new AtomicInteger();
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { QUERIES.incrementAndGet(); return new MatrixCursor(p); }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CountingMedia.QUERIES.set(0);
        Robolectric.setupContentProvider(CountingMedia.class, MediaStore.AUTHORITY);
        // the user refused once without "don't ask again"
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the album and returns the storage request it made. */
    private static ShadowActivity.PermissionsRequest openAlbum(AlbumActivity[] album) throws InterruptedException {
        Intent start = AlbumActivity.createIntent(Robolectric.setupActivity(Activity.class), new AlbumExtra());
        album[0] = Robolectric.buildActivity(AlbumActivity.class, start).setup().get();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(album[0]).getLastRequestedPermission();
        assertNotNull("no permission request", request);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        return request;
    }

    @Test
    public void grantedRequestLoadsTheAlbum() throws Exception {
        AlbumActivity[] album = new AlbumActivity[1];
        ShadowActivity.PermissionsRequest request = openAlbum(album);
        assertEquals(0, CountingMedia.QUERIES.get());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        album[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(CountingMedia.QUERIES.get() > 0);
    }

    @Test
    public void firstOpenAsksTheSystemBeforeOfferingTheSettings() throws Exception {
        // a fresh install: never asked, so no rationale yet
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        openAlbum(new AlbumActivity[1]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("settings offered before asking", dialog == null || !dialog.isShowing());
    }

    @Test
    public void deniedRequestOffersTheAppSettings() throws Exception {
        AlbumActivity[] album = new AlbumActivity[1];
        ShadowActivity.PermissionsRequest request = openAlbum(album);
        album[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(findText(decor, app.getString(com.renvozo.makeupcore.R.string.permission_alert_title)));
        findText(decor, app.getString(com.renvozo.makeupcore.R.string.set_now)).performClick();
        Intent settings = shadowOf(album[0]).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.newface.makeup", settings.getDataString());
        assertEquals(0, CountingMedia.QUERIES.get());
    }
}
