package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The editor's save screen puts the saved picture into the gallery the way the SDK 29+ provider takes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaStoreUtilTest {

    /** Answers as the media provider of SDK 29+: _data is refused, the bytes come through the row's Uri. */
    public static class ScopedMedia extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(MediaStore.MediaColumns.DATA)) {
                throw new IllegalArgumentException("Mutation of _data is not allowed.");
            }
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE};
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < rows.size(); i++) {
                ContentValues r = rows.get(i);
                if (args == null || args[0].equals(r.getAsString(columns[1]))) {
                    c.addRow(new Object[]{i + 1, r.get(columns[1]), r.get(columns[2]), r.get(columns[3])});
                }
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File f = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Also refuses, as that provider does, a row outside the folders it keeps pictures in. */
    public static class PictureFolderMedia extends ScopedMedia {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if (dir == null || !dir.matches("(DCIM|Pictures)(/.*)?")) {
                throw new IllegalArgumentException("Primary directory " + dir + " not allowed");
            }
            return super.insert(uri, values);
        }
    }

    /** Opens the save screen as the editor does after its confirm, with a result picture to save. */
    static SaveAndShareActivity openSaveScreen() {
        return openSaveScreen("DCIM/Makeup");
    }

    static SaveAndShareActivity openSaveScreen(String folder) {
        Bitmap result = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.rgb(200, 150, 140));
        HairModel.getInstance().clear();
        HairModel.getInstance().setResultBitmap(result);
        SharePaths.savedPath = null;
        ModularSettings.setPicSavePath(new File(Environment.getExternalStorageDirectory(), folder).getPath());
        SaveAndShareExtra extra = new SaveAndShareExtra();
        extra.saveImage = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra(SaveAndShareExtra.class.getSimpleName(), extra);
        return Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Saves through the screen into the folder; the gallery row of the saved picture's name holds
     * its bytes. Returns the row's folder and type.
     */
    private static String[] saveAndFindInGallery(String folder) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SaveAndShareActivity screen = openSaveScreen(folder);
        TextView state = screen.findViewById(R.id.save_share_state_tv);
        waitFor(() -> app.getString(R.string.beauty_save_success).contentEquals(state.getText()));

        File saved = new File(SharePaths.savedPath);
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            assertTrue("not in the gallery", c.moveToFirst());
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            try (InputStream in = app.getContentResolver().openInputStream(row)) {
                assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
            }
            return new String[]{c.getString(2), c.getString(3)};
        }
    }

    @Test
    public void savedPictureIsFoundInTheGalleryWithItsBytes() throws Exception {
        Robolectric.setupContentProvider(ScopedMedia.class, MediaStore.AUTHORITY);
        String[] row = saveAndFindInGallery("DCIM/Makeup");
        assertEquals("DCIM/Makeup", row[0]);
        assertEquals("image/jpeg", row[1]);
    }

    @Test
    public void pictureSavedToAFolderOfItsOwnStillReachesTheGallery() throws Exception {
        Robolectric.setupContentProvider(PictureFolderMedia.class, MediaStore.AUTHORITY);
        saveAndFindInGallery("Makeup");
    }
}
