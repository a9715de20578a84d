/*
 * Makes files known to the media store in three ways: by scanning a path through
 * MediaScannerConnection, by sending a media-scan broadcast, or by inserting an image row
 * directly. Errors are logged rather than thrown; the insert method returns null when it cannot
 * produce a row.
 */
package com.renvozo.makeupcore.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaStoreUtil {

	public static void scanPath(String path) {
		try {
			if(!TextUtils.isEmpty(path)) {
				File f = new File(path);
				String[] filePaths = {path};
				if(f.isDirectory() && f.exists()) {
					// Expands a directory into its direct entries only; subdirectories are passed
					// as paths, not walked.
					filePaths = f.list();
					for(int i = 0; i < filePaths.length; i++) {
						filePaths[i] = path + File.separator + filePaths[i];
					}
				}
				// Null MIME types and a null callback leave type detection to the scanner and
				// report nothing back.
				MediaScannerConnection.scanFile(BaseApplication.getApplication(), filePaths, null, null);
			}
		} catch(Exception e) {
			Debug.error(e);
		}
	}

	public static void notifyMediaScanner(String filePath, Context context) {
		try {
			Uri uri = Uri.parse("file://" + filePath);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch(Exception e) {
			Debug.error(e);
		}
	}

	public static Uri insertImageToMediaStore(String path, Context context) {
		Uri imageFileUri = null;
		// path must be non-null because this runs outside the try; with no '/', the whole string
		// becomes the name.
		String name = path.substring(path.lastIndexOf("/") + 1);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// From Android 10 the media provider refuses _data: the row names its folder under shared
		// storage and the file's bytes are written through the returned Uri.
		boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		if(scoped) {
			// For example, with root /storage/emulated/0 and path
			// /storage/emulated/0/DCIM/Camera/a.jpg, rel is "DCIM/Camera" and is kept. A file
			// outside Pictures or DCIM falls back to Pictures.
			String dir = new File(path).getParent(), root = Environment.getExternalStorageDirectory().getPath();
			String rel = dir != null && dir.startsWith(root + "/") ? dir.substring(root.length() + 1) : "";
			boolean allowed = rel.equals(Environment.DIRECTORY_PICTURES) || rel.startsWith(Environment.DIRECTORY_PICTURES + "/")
					|| rel.equals(Environment.DIRECTORY_DCIM) || rel.startsWith(Environment.DIRECTORY_DCIM + "/");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, allowed ? rel : Environment.DIRECTORY_PICTURES);
		} else {
			values.put(MediaStore.Images.Media.DATA, path);
		}
		// DATE_TAKEN is in milliseconds since the epoch.
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		try {
			imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if(scoped && imageFileUri != null) {
				// On Android 10 and later, the inserted row starts empty, so the source bytes are
				// copied through the returned Uri.
				try(InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(imageFileUri)) {
					android.os.FileUtils.copy(in, out);
				} catch(Exception e) {
					// A failed copy deletes the half-made row and rethrows, so the outer catch
					// returns null instead of a Uri to an empty image.
					Uri failed = imageFileUri;
					imageFileUri = null;
					context.getContentResolver().delete(failed, null, null);
					throw e;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return imageFileUri;
	}
}
