/*
 * Wraps one static APM client that reports picture-collection results and errors. initApm builds
 * and configures the client, and applyPictureInfo and fillDeviceInfo fill the shared APM context
 * that goes with each report. uploadResult enqueues a synchronous request, while uploadError and
 * uploadAlgorithmResult call the client's upload with a callback. Every method other than initApm,
 * uploadError and flush uses the client without a null check, so initApm must run first. When an
 * algorithm upload fails, it falls back to CacheUploader with the picture info captured at the
 * moment the upload began.
 */
package com.renvozo.library.mtpicturecollection.core.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionErrorInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionParams;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultListInfo;
import com.renvozo.library.mtpicturecollection.core.listener.UploadListener;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.core.upload.CacheUploader;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.library.optimus.apm.ApmClient;
import com.renvozo.library.optimus.apm.ApmRequest;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.ApmSdk;
import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileLogger;
import com.renvozo.library.optimus.apm.util.DeviceUtils;
import com.renvozo.library.optimus.apm.util.NetworkUtils;
import com.renvozo.library.optimus.apm.util.SystemUtils;
import com.renvozo.library.optimus.apm.util.TelephonyUtils;

import java.util.List;

/**
 * APM日志类，进行整体的实例初始化，收集以及结果的上传
 */

public final class ApmReporter {

    private static ApmRequest uploader = null;

    /**
     * Set only by initApm; shared by all reporting methods and by the context they fill.
     */
    private static ApmClient apmClient;

    public static void enableLogging() {
        apmClient.getApmContext().setLogEnabled(true);
    }

    /**
     * The builder needs an Application, so an Activity is unwrapped to its application; any other
     * context type passes null to the builder.
     */
    public static void initApm(Context context) {
        ApmClient.Builder builder;
        if (context instanceof Activity) {
            builder = new ApmClient.Builder(((Activity) context).getApplication());
        } else if (context instanceof Application) {
            builder = new ApmClient.Builder((Application) context);
        } else {
            builder = new ApmClient.Builder(null);
        }

        apmClient = builder
                .setEnabled(true)
                .setAppName("cloud-beauty")
                .build();

        // Debug flags are read from the manager at init time only, so switching debug later has no
        // effect on this client.
        if (PictureCollectionManager.getInstance().isDebug()) {
            FileLogger.enableDebug();
            apmClient.getApmContext().setDebug(true);
        }
        enableLogging();
        // Settings are applied last, after debug and logging flags, so that apply sees all of
        // them.
        apmClient.getApmContext().apply();
    }


    /**
     * Null input clears gid, app key, version and channel on the APM context, so later reports
     * carry none of the previous values.
     */
    public static void applyPictureInfo(CollectionParams info) {
        if (info == null) {
            apmClient.getApmContext().setGid(null);
            apmClient.getApmContext().setAppKey(null);
            apmClient.getApmContext().setAppVersion(null);
            apmClient.getApmContext().setChannel(null);
            return;
        }
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        // The channel is also mirrored into the collection config when one exists; a missing
        // config skips only that step.
        if (config != null) {
            config.setChannel(info.getChannel());
        }
        apmClient.getApmContext().setGid(info.getGid());
        apmClient.getApmContext().setAppKey(info.getAppKey());
        apmClient.getApmContext().setAppVersion(info.getAppVersion());
        apmClient.getApmContext().setChannel(info.getChannel());
    }

    /**
     * 设置设备信息，也包括UID
     * @param uid 用户ID
     */
    public static void fillDeviceInfo(String uid) {
        // The uid is overwritten on every call, but each device field below is filled only while
        // it is still null, so values from the first call stay for the process.
        apmClient.getApmContext().setUid(uid);
        if (apmClient.getApmContext().getDeviceModel() == null) {
            apmClient.getApmContext().setDeviceModel(Build.MODEL);
        }
        if (apmClient.getApmContext().getScreenResolution() == null) {
            apmClient.getApmContext().setScreenResolution(DeviceUtils.getScreenResolution(BaseApplication.a()));
        }
        if (apmClient.getApmContext().getOperator() == null) {
            apmClient.getApmContext().setOperator(TelephonyUtils.getOperatorName(BaseApplication.a(), ""));
        }
        if (apmClient.getApmContext().getLocale() == null) {
            apmClient.getApmContext().setLocale(SystemUtils.getLocale());
        }
        if (apmClient.getApmContext().getSdkVersion() == null) {
            apmClient.getApmContext().setSdkVersion(ApmSdk.getVersion());
        }
        if (apmClient.getApmContext().getNetworkType() == null) {
            apmClient.getApmContext().setNetworkType(NetworkUtils.getNetworkType(BaseApplication.a(), ""));
        }
    }


    /**
     * 进行上传
     */
    public static void uploadResult(String tag,
                              CollectionResultListInfo resultList,
                              UploadListener listener) {
        // Serialised once; the same JSON string goes to the listener and, as default-charset
        // bytes, into the request.
        String result = GsonUtils.toJson(resultList);
        // The listener is told before the request is built and must be non-null.
        listener.onUploadStart(result);
        if (PictureLog.isEnabled()) {
            PictureLog.info(tag, "uploadResult: \n " + result);
            PictureLog.info(tag, "uid:" + apmClient.getApmContext().getUid() + "imei:" + apmClient.getApmContext().getImei());
        }

        // Marked non-async and handed to enqueue; the request type is fixed, unlike the
        // caller-chosen type in the other two upload methods.
        ApmRequest request = new ApmRequest.Builder("COLLECT_RESULT")
                .setData(result.getBytes())
                .setAsync(false)
                .build();

        apmClient.enqueue(request);

    }

    public static void uploadError(String type,String tag, CollectionErrorInfo errorInfo){
        // The only upload path that tolerates a missing client: it logs and drops the error
        // report.
        if (apmClient == null) {
            if (PictureLog.isEnabled()) {
                PictureLog.debug(tag, "---APM未初始化");
            }
            return;
        }

        String result = GsonUtils.toJson(errorInfo);
        if (PictureLog.isEnabled()) {
            PictureLog.debug(tag, "---上报检测失败结果数据:\n" + result);
        }

        // The callback only logs the outcome; a failed error report is not retried or cached.
        ApmClient.UploadCallback callback = new ApmClient.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(boolean b, ApmResponse response) {
                if (PictureLog.isEnabled()) {
                    PictureLog.debug(tag, "---上报检测失败结果数据：" + b + "，返回信息：" + response.getMessage(), new Object[0]);
                }
            }

            @Override
            public void onFilesUploaded(List<ApmFile> list) {

            }

            @Override
            public void onProgress(int i, int i1) {

            }

        };

        // The caller's type selects the APM upload channel; no extra files are attached.
        apmClient.upload(type, result.getBytes(), null, callback);
    }

    /**
     * 上传算法接口结果
     *
     * @param type APM上传的类型
     * @param tag log使用的tag
     * @param resultList 上传的列表实体
     */
    public static void uploadAlgorithmResult(String type, String tag,
                                             CollectionResultListInfo resultList) {
        String result = GsonUtils.toJson(resultList);
        if (PictureLog.isEnabled()) {
            PictureLog.debug(tag, "---上报算法分析结果数据:\n" + result);
        }

        // Read before the upload starts, so the fallback below uses the picture current at call
        // time even if ReportContext changes before completion.
        final CollectionPictureInfo pictureInfo = ReportContext.getPictureInfo();
        ApmClient.UploadCallback callback = new ApmClient.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(boolean b, ApmResponse response) {
                if (PictureLog.isEnabled()) {
                    PictureLog.debug(tag, "---Apm上报数据结果成功与否：" + b + "，返回信息：" + response.getMessage(), new Object[0]);
                }
                // On failure the picture is handed to CacheUploader with the server message
                // appended, so the result is not lost.
                if (!b) {
                    CacheUploader.uploadPicture("1014", "upload failed: " + response.getMessage(), pictureInfo);
                }
            }

            @Override
            public void onFilesUploaded(List<ApmFile> list) {

            }

            @Override
            public void onProgress(int i, int i1) {

            }

        };

        apmClient.upload(type, result.getBytes(), null, callback);
    }

    /**
     * 若请求存在且尚未完成，则立即提交.
     */
    public static void flush() {
        // Copied to a local so the null check, the finished check and submit all act on the same
        // reference.
        ApmRequest uploader = ApmReporter.uploader;
        if (uploader != null && !uploader.isFinished()) {
            uploader.submit();
        }
    }


}
