/*
 * A content provider that exists only to run RemoteApp.initialize at app startup, since Android
 * creates declared providers before Application.onCreate. attachInfo first checks that the
 * manifest authority is the package name plus ".remoteinitprovider" and throws if it is not; only
 * after that does the superclass attachInfo run, and that call invokes onCreate. The query,
 * getType, insert, delete and update methods serve no data and return null, Uri.EMPTY or 0.
 */
package com.renvozo.remote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.renvozo.remote.RemoteApp;

public final class RemoteInitProvider extends ContentProvider {

    /**
     * For package p the expected authority is "p.remoteinitprovider"; any other authority in the
     * manifest stops startup with an IllegalStateException.
     */
    private static void checkAuthority(Context mContext, ProviderInfo info) {
        String authority = String.format("%s.remoteinitprovider", mContext.getPackageName());
        if (!authority.equals(info.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a "
                    + "missing applicationId variable in application's build.gradle."
            );
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        checkAuthority(context, info);
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        RemoteApp remoteApp = RemoteApp.initialize(context);
        Log.i("InitProvider", remoteApp == null ? "RemoteApp initialization unsuccessful" : "RemoteApp initialization " +
                "successful");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.EMPTY;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
