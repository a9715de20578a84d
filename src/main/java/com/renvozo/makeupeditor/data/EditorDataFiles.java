package com.renvozo.makeupeditor.data;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads the editor's bundled JSON data from the assets and keeps its saved JSON in the app's files
 * directory (files/makeupeditor/).
 */
public class EditorDataFiles {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Context context() {
        return BaseApplication.getApplication();
    }

    /** The asset's text, or null when it is missing. */
    public static String readAsset(String path) {
        Context context = context();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The saved file's text, or null when none was saved. */
    public static synchronized String readFile(String name) {
        File file = file(name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized boolean writeFile(String name, String text) {
        File file = file(name);
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File file(String name) {
        Context context = context();
        return context == null ? null : new File(new File(context.getFilesDir(), "makeupeditor"), name);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), UTF_8);
    }
}
