package com.renvozo.makeupalbum.activity;

import static com.renvozo.testsupport.ViewTexts.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupsenior.BeautyMakeupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Album: lists the media store's pictures, a pick opens the editor, a damaged file is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a damaged file has no size
public class AlbumActivityTest {

    /** Media store stand-in: rows {id, path, bucket}; files are served from their path. */
    public static class FakeMedia extends ContentProvider {
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : ROWS) {
                if (selection != null && !String.valueOf(r[2]).equals(args[0])) continue;
                c.addRow(new Object[]{r[0], r[1], r[2], "Camera", 1000L - (Long) r[0]});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            long id = Long.parseLong(uri.getLastPathSegment());
            for (Object[] r : ROWS) {
                if ((Long) r[0] == id) {
                    return ParcelFileDescriptor.open(new File((String) r[1]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new java.io.FileNotFoundException(uri.toString());
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMedia.ROWS.clear();
        File good = new File(app.getCacheDir(), "face.jpg");
        Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bmp).drawColor(Color.rgb(210, 170, 150));
        try (FileOutputStream out = new FileOutputStream(good)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File bad = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes());
        }
        FakeMedia.ROWS.add(new Object[]{2L, good.getPath(), 7L});
        FakeMedia.ROWS.add(new Object[]{1L, bad.getPath(), 7L});
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        BitmapHolder.clear();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static View cell(ExpandableListView list, int group, int index) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ViewGroup row = (ViewGroup) adapter.getChildView(group, index / 4, false, null, new FrameLayout(list.getContext()));
        return row.getChildAt(index % 4);
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text);
    }

    /** Opens the album as the caller marked by from does, once it has listed its pictures. */
    private static AlbumActivity openAlbum(int from) throws InterruptedException {
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = from;
        Intent start = AlbumActivity.createIntent(Robolectric.setupActivity(android.app.Activity.class), extra);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, start).setup().get();
        ExpandableListView list = album.findViewById(R.id.album_elv);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return album;
    }

    @Test
    public void listsPicturesAndPickOpensEditorWithDecodedBitmap() throws Exception {
        AlbumActivity album = openAlbum(0);
        ExpandableListView list = album.findViewById(R.id.album_elv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // one group with both pictures, newest first (one row of the 4-column grid)
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(View.VISIBLE, cell(list, 0, 1).getVisibility());
        assertTrue(cell(list, 0, 2).getVisibility() != View.VISIBLE);

        Thread.sleep(350); // the grid drops taps closer than 300 ms (wall clock)
        cell(list, 0, 0).performClick();
        waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals(BeautyMakeupActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap handed = BitmapHolder.getInstance().getBitmap();
        assertNotNull(handed);
        assertEquals(300, handed.getWidth());
        assertEquals(400, handed.getHeight());
    }

    @Test
    public void damagedPictureShowsMessageAndCameraFlowReturnsPath() throws Exception {
        AlbumActivity album = openAlbum(5);
        ExpandableListView list = album.findViewById(R.id.album_elv);

        Thread.sleep(350);
        cell(list, 0, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogSays(app.getString(R.string.pic_damage_and_repick)));
        assertNull(shadowOf(album).getNextStartedActivity());
        assertNull(BitmapHolder.getInstance().getBitmap());

        // from the camera the good picture's path goes back instead of the editor
        Thread.sleep(350);
        cell(list, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(FakeMedia.ROWS.get(0)[1], shadowOf(album).getResultIntent().getStringExtra("FILE_PATH"));
    }

    @Test
    public void pictureDeletedAfterListingShowsNotFoundMessage() throws Exception {
        AlbumActivity album = openAlbum(0);
        ExpandableListView list = album.findViewById(R.id.album_elv);

        assertTrue(new File((String) FakeMedia.ROWS.get(0)[1]).delete());
        Thread.sleep(350);
        cell(list, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogSays(app.getString(R.string.pic_not_exist_and_repick)));
        assertNull(shadowOf(album).getNextStartedActivity());
    }
}
