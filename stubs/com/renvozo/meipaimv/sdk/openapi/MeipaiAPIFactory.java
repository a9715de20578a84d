/*
 * Stand-in for the maker's Meipai share SDK: creates the client. This stand-in hands the media to
 * the Meipai app with a plain ACTION_SEND.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.meipaimv.sdk.modelmsg.MeipaiMediaObject;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

import java.io.File;

public class MeipaiAPIFactory {
    /** Package of the Meipai app. */
    public static final String MEIPAI_PACKAGE = "com.renvozo.meipaimv";

    public static IMeipaiAPI createMeipaiApi(Context context, String appKey) {
        return new MeipaiApi(context.getApplicationContext(), appKey);
    }

    private static class MeipaiApi implements IMeipaiAPI {
        private final Context mContext;
        private final String mAppKey;
        private IErrrorCallback mErrorCallback;

        MeipaiApi(Context context, String appKey) {
            mContext = context;
            mAppKey = appKey;
        }

        @Override
        public boolean isMeipaiAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(MEIPAI_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void setIErrorCallbackInterface(IErrrorCallback callback) {
            mErrorCallback = callback;
        }

        @Override
        public boolean sendRequest(Activity activity, MeipaiSendMessageRequest request) {
            MeipaiMediaObject media = request == null || request.getMessage() == null
                    ? null : request.getMessage().getMediaObject();
            if (media == null || TextUtils.isEmpty(media.getPath()) || !new File(media.getPath()).exists()) {
                onError("media file missing");
                return false;
            }
            try {
                File file = new File(media.getPath());
                Uri uri;
                try {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".ownfileprovider", file);
                } catch (Exception e) {
                    uri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(MEIPAI_PACKAGE);
                intent.setType(media.getMimeType());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("app_key", mAppKey);
                intent.putExtra("transaction", request.getTransaction());
                intent.putExtra("scene", request.getScene());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                onError(String.valueOf(e.getMessage()));
                return false;
            }
        }

        private void onError(String error) {
            if (mErrorCallback != null) {
                mErrorCallback.errorCall(error);
            }
        }
    }
}
