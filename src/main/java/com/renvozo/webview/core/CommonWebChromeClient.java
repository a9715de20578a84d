/*
 * Chrome client for a CommonWebView that handles three kinds of page requests: prompts carrying
 * script commands, HTML5 fullscreen video, and file uploads. Prompts are matched to script
 * handlers and dismissed, while fullscreen swaps the web view for the page's custom view inside
 * the same parent. An upload stores the page's callback and a planned camera output path, then
 * launches a chooser that mixes a content picker with camera apps. The host forwards the result to
 * onActivityResult, which delivers one Uri or none and clears the stored state; setCommonWebView
 * must be called before any of this runs.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";

    private CommonWebView mCommonWebView;

    /**
     * Pending callback from the openFileChooser entry points, answered with one Uri or null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a one-element or empty array.
     */
    private ValueCallback<Uri[]> mUploadMessageL;

    /**
     * Where a camera app is asked to write its capture; read back when the result intent carries
     * no data.
     */
    private String mCameraFilePath;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick which
     * pending callback to answer.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 693;
    private static final int FILE_CHOOSER_RESULT_CODE_L = 694;

    /**
     * Fullscreen view currently shown by onShowCustomView, or null when none is shown.
     */
    private View mCustomView;

    private CustomViewCallback mCustomViewCallback;

    private boolean hasCameraPermissions(Context context) {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            //检查是否声明了相机权限
            boolean hasCameraPermissions = false;
            if (permissions != null) {
                for (String s : permissions) {
                    if (Manifest.permission.CAMERA.equals(s)) {
                        hasCameraPermissions = true;
                        break;
                    }
                }
            }
            // A camera permission the app does not declare counts as allowed; only a declared one
            // is checked against the current grant.
            if (!hasCameraPermissions) {
                return true;
            }
            int result = context.checkPermission(Manifest.permission.CAMERA, Process.myPid(),
                    Process.myUid());
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Any failure reading package info counts as not granted, so no camera intents are
        // offered.
        return false;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Host activities must forward their results here; the request code picks which pending
        // callback, if any, receives them.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, a repeated or late result is ignored.
            if (mUploadMessage == null)
                return;
            // A picked file returns its Uri in the intent data. A capture returns no data, so the
            // file at mCameraFilePath is used instead if it exists; if neither is available, null
            // is delivered.
            if (resultCode == Activity.RESULT_OK) {
                Uri result = intent == null ? null : intent.getData();
                // 调用本地拍照功能后不能从intent中获取数据而是需要读缓存图片路径
                if (result == null && mCameraFilePath != null) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);

                        // 刷新媒体库
                        Utils.scanFile(mCameraFilePath);
                    }
                }

                try {
                    mUploadMessage.onReceiveValue(result);
                } catch (Exception e) {
                    Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                    e.printStackTrace();
                } finally {
                    //必须将mUploadMessage置空
                    mUploadMessage = null;
                }
            } else {
                try {
                    mUploadMessage.onReceiveValue(null);
                } catch (Exception e) {
                    Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                    e.printStackTrace();
                } finally {
                    mUploadMessage = null;
                }
            }
        }  else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
            if (mUploadMessageL == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                Uri result = intent == null ? null : intent.getData();
                // 调用本地拍照功能后不能从intent中获取数据而是需要读缓存图片路径
                if (result == null && mCameraFilePath != null) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);

                        // 刷新媒体库
                        Utils.scanFile(mCameraFilePath);
                    }
                }

                try {
                    // The array callback gets an empty array rather than null when nothing was
                    // chosen or the request was cancelled.
                    if (result != null) {
                        mUploadMessageL.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessageL.onReceiveValue(new Uri[0]);
                    }
                } catch (Exception e) {
                    Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                    e.printStackTrace();
                } finally {
                    mUploadMessageL = null;
                }
            } else {
                try {
                    mUploadMessageL.onReceiveValue(new Uri[0]);
                } catch (Exception e) {
                    Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                    e.printStackTrace();
                } finally {
                    mUploadMessageL = null;
                }
            }
        } else if (requestCode == 680) {
            // 打开相机的返回
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenCameraScript.postImageInfoToH5(getCommonWebView(), null);
            }
            return;
        } else {
            // 打开相册的返回
            if (requestCode == 681 && resultCode == Activity.RESULT_OK && intent != null) {
                // Only an OK album result with an intent passes its data Uri to the script; any
                // other request code ends here without effect.
                MTCommandOpenAlbumScript.postImageInfoToH5(getCommonWebView(), intent.getData());
            }
            return;
        }
        // Reached only from the two file-chooser branches, because the camera and album branches
        // return earlier.
        mCameraFilePath = null;
    }

    /**
     * 在此处自己实现全屏
     */
    @Override
    public void onHideCustomView() {
        // Reverses onShowCustomView: hides and removes the custom view, tells the page it is
        // hidden, then shows the web view again. Does nothing when no view is shown.
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(false);
            ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
            parent.removeView(mCustomView);
            mCustomView = null;
            if (mCustomViewCallback != null) {
                // The callback is cleared after use so it is notified only once.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            mCommonWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (CommonWebView.isWriteLog()) {
            Utils.d(TAG, "onJsPrompt: url=" + url);
            Utils.d(TAG, "onJsPrompt: message=" + message);
            Utils.d(TAG, "onJsPrompt: defaultValue=" + defaultValue);
        }
        // Script messages go to the web view's executor with defaultValue as the payload. cancel
        // dismisses the prompt without a dialog, and returning true suppresses the default prompt.
        if (JavascriptExecutor.isMTJs(message)) {
            if (mCommonWebView != null && mCommonWebView.mJavascriptExecutor != null) {
                mCommonWebView.mJavascriptExecutor.onResultForScript(message, defaultValue);
            }
            result.cancel();
            return true;
        }
        // Two fixed commands hand defaultValue to the save and share scripts; any other message
        // falls through to the default prompt handling.
        if("MTJs:saveToClient".equals(message)){
            MTCommandImageBase64SaveScript.saveToClient(defaultValue);
            result.cancel();
            return true;
        }
        if("MTJs:saveShareImage".equals(message)){
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 在此处自己实现全屏
     *
     * @param view     显示视频的view
     * @param callback 一个回调接口，用于通知WebViewChromeClient隐藏自定义视图的HTML元素
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time, so a second request is refused by hiding it at
        // once.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCommonWebView.setVisibility(View.GONE);
        onVideoFullScreen(view);
        onWebViewRequestFullScreen(true);

        // The custom view is added to the web view's parent, which must be a ViewGroup, so it
        // takes the place of the web view while that view is GONE.
        ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
        parent.addView(view);

        mCustomView = view;
        mCustomViewCallback = callback;
        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Only the first accept type is used; with no params or no types, images are assumed.
        String acceptType = "image/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        this.mUploadMessageL = valueCallback;
        // Returning true tells the web view that this client will answer valueCallback, which
        // onActivityResult does.
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L, acceptType, fileChooserParams != null && fileChooserParams.isCaptureEnabled());
        return true;
    }

    /**
     * 视频全屏前
     *
     * @param view 全屏显示的自定义视图
     */
    public void onVideoFullScreen(View view) {
        // Asks the system to hide the status bar while the custom view is visible.
        if (Build.VERSION.SDK_INT >= 16) {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 视频进入或退出全屏时调用
     *
     * @param requestFullScreen 当前是否需要全屏
     */
    protected void onWebViewRequestFullScreen(boolean requestFullScreen) {
        // Only logs here; because it is protected, a subclass can add behaviour.
        Utils.d(TAG, "onWebViewRequestFullScreen " + requestFullScreen);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, "image/*", false);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, false);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        // A non-empty capture string turns on direct capture; the other two overloads never
        // request capture.
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, !TextUtils.isEmpty(capture));
    }

    public void setCommonWebView(CommonWebView webView) {
        mCommonWebView = webView;
    }

    protected void startFileChooser(int requestCode, String acceptType, boolean capture) {
        String action;
        // An empty accept type defaults to images. A type starting with video selects video
        // capture and anything else image capture; for example, video/mp4 gives
        // ACTION_VIDEO_CAPTURE and a video save path.
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image/*";
        }
        if (acceptType.startsWith("video")) {
            action = MediaStore.ACTION_VIDEO_CAPTURE;
        } else {
            action = MediaStore.ACTION_IMAGE_CAPTURE;
        }

        Context context = mCommonWebView.getContext();
        if (context instanceof Activity) {
            List<Intent> cameraIntentList = null;
            if (hasCameraPermissions(context)) {
                //构造拍照的intent
                cameraIntentList = new ArrayList<>();
                Intent captureIntent = new Intent(action);
                // 判断一下相机应用是否存在

                List<ResolveInfo> resList = context.getPackageManager().queryIntentActivities(captureIntent, 0);
                // Builds one intent per camera app, each pointing at the same new output file and
                // granted read and write access to its Uri, so whichever app the user picks writes
                // where onActivityResult later looks.
                if (resList != null && resList.size() > 0) {
                    mCameraFilePath = acceptType.startsWith("video") ? FileNameGenerator.generateVideoSavePath() : FileNameGenerator.generateImageSavePath();
                    for (ResolveInfo ri : resList) {
                        String packageName = ri.activityInfo.packageName;
                        Intent itemIntent = new Intent(captureIntent);
                        itemIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(mCommonWebView, new File(mCameraFilePath)));
                        itemIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        itemIntent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                        itemIntent.setPackage(packageName);
                        cameraIntentList.add(itemIntent);
                    }
                }
            }

            //构造相册的intent
            Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // With capture requested, the chooser's base intent is the capture action itself,
            // given the output Uri only when camera intents were prepared. Otherwise it is an
            // openable content picker filtered by the accept type.
            if (capture) {
                chooserIntent = new Intent(action);
                if (cameraIntentList != null && cameraIntentList.size() > 0) {
                    chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(mCommonWebView, new File(mCameraFilePath)));
                    chooserIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                chooserIntent.setType(acceptType);
            }

            Intent intent = Intent.createChooser(chooserIntent, context.getString(R.string.meitu_webview_choose_file));
            // Camera apps are added as extra choices alongside the base intent.
            if (cameraIntentList != null && cameraIntentList.size() > 0) {
                intent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        cameraIntentList.toArray(new Parcelable[0])
                );
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Without an Activity nothing can be launched, so the request is answered at once as
            // cancelled, giving the pending callback null or an empty array.
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }
}
