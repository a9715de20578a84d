/*
 * Runs every share channel through one flow: process keeps the activity weakly, asks validate,
 * posts onStart to the listener when isActivityRequired is true, and then calls the subclass's
 * doShare. Subclasses choose a channel by overriding those hooks. They reuse the shared helpers:
 * ACTION_SEND intents that send an image or video to one package, an alert when the target app is
 * missing, and posting onStart/onFinish on the main thread. The static getImageUri and getVideoUri
 * turn a file path into a MediaStore content Uri. They send the ContentResolver query through an
 * AspectJ around-advice, via ImageQueryClosure and VideoQueryClosure, and insert a row when no row
 * matches.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.MediaStoreUtil;
import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 处理不同分享平台的具体策略
 */
public abstract class AbsShareProcessor {

    private static final String TAG = "Debug_" + AbsShareProcessor.class.getSimpleName();

    /**
     * Held weakly so a processor kept by a callback does not keep a closed screen alive. Every
     * reader must handle a cleared reference. Each process call replaces it.
     */
    protected WeakReference<Activity> activityRef;

    /**
     * 分享起始点模块
     */
    protected SharePlatformStatistics.Module module = SharePlatformStatistics.Module.UNDEFINE;

    /**
     * May stay null, and then notifyStart and notifyFinish do nothing; it must be set before
     * process for the onStart posted there to reach it.
     */
    protected ShareListener listener;

    //确保在主线程回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 为true时, 分享开始前通知监听器
     */
    protected abstract boolean isActivityRequired();

    /**
     * 实现具体的分享逻辑
     */
    protected abstract void doShare(Activity activity, ShareParams shareParams);

    public SharePlatformStatistics.Module getModule() {
        return module;
    }

    /**
     * 处理分享
     */
    public void process(Activity activity, ShareParams shareParams) {
        Debug.logD(TAG, "process() called with: attachActivity = [" + activity + "], shareParams = [" + shareParams + "]");
        // Stored before validate and isActivityRequired run, because overrides of both read it:
        // several validate overrides call showUninstallAlert, and InstagramShareProcessor decides
        // isActivityRequired from this reference.
        activityRef = new WeakReference<>(activity);
        if (validate(activity, shareParams)) {
            Debug.logD(TAG, "[" + getClass().getSimpleName() + "] start share");
            // onStart is only queued here, so it reaches the listener after doShare has returned
            // and the current main-thread message has ended.
            if (isActivityRequired()) {
                notifyStart();
            }
            doShare(activity, shareParams);
        } else {
            Debug.logD(TAG, "validate failed, process finished");
        }
    }

    /**
     * Passes when a link or a local image is given and any given image path names an existing
     * file. For example, an empty link with an existing image passes, a link with a missing image
     * file fails, and both empty fails. Overrides that skip super never run these checks.
     */
    protected boolean validate(Activity activity, ShareParams shareParams) {
        String linkUrl = shareParams.getLinkUrl();
        String localImagePath = shareParams.getLocalImagePath();
        if (TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(localImagePath)) {
            Debug.logD(TAG, "validate failed: empty linkUrl,localImagePath");
            return false;
        }
        if (!TextUtils.isEmpty(localImagePath) && !FileUtils.isFileExists(localImagePath)) {
            Debug.logD(TAG, "validate failed: file not exist,localImagePath=" + localImagePath);
            return false;
        }
        return true;
    }


    /**
     * 若未安装, 显示提示框
     */
    protected void showUninstallAlert() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Looks up the platform entry for this processor's class; a class with no entry shows no
        // alert.
        SharePlatform platform = SharePlatform.getPlatform(getClass());
        if (platform == null) {
            return;
        }
        String platformName = platform.getPlatformName();

        // The four WEIXIN_* entries share one group name, and so do the three QQ_* entries below;
        // every other platform keeps getPlatformName.
        if (platform == SharePlatform.WEIXIN_FRIEND
                || platform == SharePlatform.WEIXIN_CIRCLE
                || platform == SharePlatform.WEIXIN_CIRCLE_VIDEO
                || platform == SharePlatform.WEIXIN_FRIEND_VIDEO) {
            platformName = activity.getString(R.string.wechat);
        }

        if (platform == SharePlatform.QQ_ZONE
                || platform == SharePlatform.QQ_FRIEND
                || platform == SharePlatform.QQ_ZONE_VIDEO) {
            platformName = activity.getString(R.string.share_qq);
        }

        // The chosen name fills both arguments of the format string.
        showMessage(activity, String.format(activity.getString(R.string.share_uninstall_message), platformName, platformName));
    }

    public void showMessage(Activity activity, String msg) {
        // A null or finishing activity gets no dialog, so the alert is never attached to a screen
        // that is closing.
        if (activity != null && !activity.isFinishing()) {
            new CommonAlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setModule(SharePlatformStatistics.Module module) {
        this.module = module;
    }

    /**
     * 通知分享开始
     */
    protected void notifyStart() {
        if (listener == null) {
            return;
        }
        Debug.logD(TAG, "notifyStart() ");
        // Posting keeps the callback on the main thread when called from a worker. When called
        // from the main thread, it still runs only after the current message, in the order it was
        // posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
    }

    /**
     * 通知分享结束
     */
    protected void notifyFinish(final boolean isSuccess) {
        if (listener == null) {
            return;
        }
        Debug.logD(TAG, "notifyFinish() ");
        // Queued behind any pending onStart on the same handler, so the listener sees onStart
        // before onFinish.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(isSuccess);
            }
        });
    }

    /**
     * A missing app, or any exception while building or starting the intent, ends in the uninstall
     * alert; for example, a null image path throws in new File and shows that alert.
     */
    protected void shareImageToApp(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppForegroundUtils.isAppInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);

                final String path = shareParams.getLocalImagePath();
                File f = new File(path);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority must match a FileProvider the app declares, and the file must
                    // lie under one of its configured paths; otherwise getUriForFile throws and
                    // the alert is shown.
                    uri = FileProvider.getUriForFile(activity, "com.newface.makeup.ownfileprovider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(f);

                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                activity.startActivity(intent);
            } else {
                showUninstallAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUninstallAlert();
        }
    }

    protected void shareVideoToApp(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppForegroundUtils.isAppInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);

                final String path = shareParams.getVideoPath();
                File f = new File(path);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, "com.newface.makeup.ownfileprovider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(f);

                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                // Only com.facebook.katana gets its own caption string; every other package gets
                // the default share text.
                intent.putExtra(Intent.EXTRA_TEXT, "com.facebook.katana".equals(packageName)
                        ? BaseApplication.getApplication().getString(R.string.share_compare_default_fb_or_instagram)
                        : BaseApplication.getApplication().getString(R.string.share_content_default));
                intent.setType("video/*");
                activity.startActivity(intent);

            } else {
                showUninstallAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUninstallAlert();
        }
    }

    /**
     * onStart is posted by process when isActivityRequired is true, and onFinish is posted only by
     * subclasses that call notifyFinish; both arrive on the main thread.
     */
    public interface ShareListener {
        void onStart();

        void onFinish(boolean isSuccess);
    }

    /**
     * content://打开media
     */
    public static Uri getImageUri(String fullPath) {
        // Does blocking provider work (a query and possibly an insert), so FlickrShareProcessor
        // runs it off the main thread; it uses the application context and needs no activity.
        ContentResolver contentResolver = BaseApplication.getApplication().getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{fullPath};
        // 查询经切面织入执行
        JoinPoint joinPoint = Factory.makeJP(imageQueryPointcut, null, contentResolver,
                new Object[]{uri, projection, selection, selectionArgs, null});
        // Element order (resolver, uri, projection, selection, selectionArgs, sortOrder,
        // joinPoint) is the order ImageQueryClosure.run unpacks by index, so changing only one
        // side breaks the cast or swaps arguments.
        Object[] state = {contentResolver, uri, projection, selection, selectionArgs, null, joinPoint};
        // The aspect decides when the closure runs the real query; try-with-resources closes the
        // returned cursor on every exit, including the returns below.
        try (Cursor cursor = (Cursor) AspectManager.aspectOf().aroundMethodCall(
                new ImageQueryClosure(state).linkClosureAndJoinPoint(16))) {

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the media provider refuses _data: the picture is added as the gallery's are.
                return MediaStoreUtil.insertImageToMediaStore(fullPath, BaseApplication.getApplication());
            } else {
                // Before Android 10, a row whose DATA column holds the path is enough; a null
                // result from insert is returned as it is.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fullPath);
                return BaseApplication.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Throwable t) {
            // Any Throwable, including a checked one from the aspect call, propagates unchanged
            // without being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * content://打开media
     */
    public static Uri getVideoUri(String fullPath) {
        ContentResolver contentResolver = BaseApplication.getApplication().getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{fullPath};
        // 查询经切面织入执行
        JoinPoint joinPoint = Factory.makeJP(videoQueryPointcut, null, contentResolver,
                new Object[]{uri, projection, selection, selectionArgs, null});
        // Uses the same element order that VideoQueryClosure.run unpacks by index.
        Object[] state = {contentResolver, uri, projection, selection, selectionArgs, null, joinPoint};
        try (Cursor cursor = (Cursor) AspectManager.aspectOf().aroundMethodCall(
                new VideoQueryClosure(state).linkClosureAndJoinPoint(16))) {

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the media provider refuses _data: the video is added under
                // Movies and its bytes are written through the returned Uri.
                ContentValues values = new ContentValues();
                // Only the file name is kept, so a path ending in /clip.mp4 is listed as clip.mp4.
                values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(fullPath).getName());
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                Uri videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (videoUri != null) {
                    // Both streams close when the block exits; android.os.FileUtils.copy exists
                    // from API 29, which the enclosing Q check guarantees.
                    try (InputStream in = new FileInputStream(fullPath); OutputStream out = contentResolver.openOutputStream(videoUri)) {
                        android.os.FileUtils.copy(in, out);
                    } catch (IOException e) {
                        // Removes the row just inserted so a failed copy leaves no empty entry;
                        // the IOException then reaches the outer catch and is rethrown.
                        contentResolver.delete(videoUri, null, null);
                        throw e;
                    }
                }
                return videoUri;
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, fullPath);
                return BaseApplication.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static JoinPoint.StaticPart imageQueryPointcut;

    static {
        // Static initializers run in source order. Neither pointcut field has an initializer, so
        // nothing resets them after this block; giving videoQueryPointcut an initializer would
        // overwrite the value set here.
        initJoinPoints();
    }

    /**
     * The real query that the image closure runs when the aspect proceeds; it is package-private
     * so the closure class in this package can call it.
     */
    static final Cursor queryImageResolver(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder, JoinPoint joinPoint) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private static JoinPoint.StaticPart videoQueryPointcut;

    /**
     * Video counterpart of queryImageResolver, called from VideoQueryClosure.
     */
    static final Cursor queryVideoResolver(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder, JoinPoint joinPoint) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private static void initJoinPoints() {
        // Both static parts describe the same ContentResolver.query signature, with five
        // parameters and a Cursor result, and differ only in their last argument.
        Factory factory = new Factory("AbsShareProcessor.java", AbsShareProcessor.class);
        imageQueryPointcut = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 219);
        videoQueryPointcut = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 245);
    }

    // 不声明地重新抛出切面调用的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased and unchecked at runtime, so the Throwable is
        // thrown as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(t) as a terminal statement.
        throw (T) thrown;
    }
}
