/*
 * Connects a web page's download requests to the native download manager. The page calls execute,
 * which parses a DownloadModel from the script parameters and branches on its action code: query
 * status, start, pause, install, open, or continue on mobile data. All actions except unknown
 * codes first check storage permission. Results go back to the page as a small JSON string posted
 * under the handler code, while callH5StatusChanged pushes a bare status-change event by loading a
 * javascript: URL. The first instance stores the Application in a static field that later calls
 * rely on, and each instance passes itself to H5DownloadManager.saveScriptRef.
 */
package com.renvozo.mtcpdownload.script;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.renvozo.library.util.ui.ToastUtils;
import com.renvozo.mtcpdownload.R;
import com.renvozo.mtcpdownload.db.DownloadInfo;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.DownloadConfig;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;
import com.renvozo.mtcpdownload.util.Utils;
import com.renvozo.mtcpdownload.util.NetTypeUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * H5下载 MTScript
 *
 */
public class DownloadScript extends MTScript {

    // Script
    private static final String TAG = "DownloadScript";
    /**
     * Read once when the class initializes, so later changes to DownloadLogUtils.isEnabled do not
     * switch logging on or off here.
     */
    private static final boolean DEBUG = DownloadLogUtils.isEnabled;

    // H5 Action
    private static final int H5_ACTION_GET_INFO = 0;
    private static final int H5_ACTION_DOWNLOAD = 1;
    private static final int H5_ACTION_PAUSE = 2;
    private static final int H5_ACTION_INSTALL = 3;
    private static final int H5_ACTION_OPEN = 4;
    private static final int H5_ACTION_CONTINUE = 5;

    private static final String JS_STATUS_CHANGE = "javascript:MPJs.dispatchEvent('_statusChange_');";
    private static final String UA_FLAG = "mtcpdl";
    /**
     * Set only by the first constructor call and shared by all instances; it serves as the context
     * when no activity is available and for the permission toast.
     */
    private static Application sApplication;

    public DownloadScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        if (sApplication == null) {
            sApplication = activity.getApplication();
        }
        H5DownloadManager.saveScriptRef(this);
    }

    // 添加 User-Agent 后缀
    public static void appendUA(CommonWebView webView) {
        if (webView != null) {
            final String ua = webView.getSettings().getUserAgentString();
            // The flag check keeps repeated calls from stacking suffixes: "Mozilla/5.0 X" becomes
            // "Mozilla/5.0 X mtcpdl/20301" once and stays that way.
            if (!ua.contains(UA_FLAG)) {
                final String newUa = ua + " " + UA_FLAG + "/20301";
                webView.getSettings().setUserAgentString(newUa);
            }
        }
    }

    /**
     * Returns true only when the activity is non-null and Utils.verifyPermissions passes. With
     * show set, a denial also shows a toast and requests storage permission, but still returns
     * false, so the current action is dropped rather than retried after the grant.
     */
    private boolean checkNecessaryPermission(Activity activity, boolean show) {
        if (activity == null) {
            return false;
        }
        if (!Utils.verifyPermissions(activity)) {
            if (show) {
                ToastUtils.init(sApplication);
                ToastUtils.show(R.string.dl_apply_storage_permission_tip);
                Utils.applyStoragePermission(activity);
            }
            return false;
        }

        return true;
    }

    private String getParams(int progress, int status, String url) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "getParams() called with: progress = [" + progress + "], status = [" + status + "], url = [" + url + "]");
        }
        // Built by string concatenation; for example progress 40, status 1 and url "u" give
        // {"progress":40,"status":1,"url":"u"}.
        return "{" + "\"progress\":" + progress + "," + "\"status\":" + status + "," + "\"url\":\"" + url + "\"" + "}";
    }

    private String getParams(int progress, int status, int extrStatus, String url) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "getParams() called with: progress = [" + progress + "]," +
                    " extraStatus = [" + extrStatus + "], status = [" + status + "], url = [" + url + "]");
        }
        // Same shape as the three-value form, with extraStatus inserted between status and url.
        return "{" + "\"progress\":" + progress + "," + "\"status\":" + status + "," + "\"extraStatus\":" + extrStatus + "," + "\"url\":\"" + url + "\"" + "}";
    }

    /**
     * 开始下载，并把当前状态回传给H5
     */
    private void startDownloading(final DownloadModel model) {
        H5DownloadManager.saveExtraData(model.identity, model.extraData);
        // Prefers the current activity as context and falls back to the stored Application once
        // the activity is gone.
        final AppInfo appInfo = H5DownloadManager.getAppInfo(getActivity() == null ? sApplication : getActivity(), model.url, model.identity, model.versionCode, model.title, model.query);
        if (appInfo != null) {
            // When the page is not only querying (query 0), a status of 0 is reported to the page
            // as 1.
            if (appInfo.getStatus() == 0 && model.query == 0) {
                appInfo.setStatus(1);
            }
            // A network type other than 0 or 1 forces extraStatus to 3. Otherwise extraStatus is
            // reset to 0, except for statuses 2 and 5, which keep their stored extraStatus.
            if (NetTypeUtils.getNetType(sApplication) != 0 && NetTypeUtils.getNetType(sApplication) != 1) {
                appInfo.setExtrStatus(3);
            } else if (appInfo.getStatus() != 2 && appInfo.getStatus() != 5) {
                appInfo.setExtrStatus(0);
            }
            String params = getParams(appInfo.getProgress(), appInfo.getStatus(), appInfo.getExtrStatus(), model.url);
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), params));
        } else {
            // A null AppInfo means no message is posted, so the page gets no reply for this
            // request.
            if (DEBUG) {
                DownloadLogUtils.d(TAG, "onReceiveValue() called with: appinfo = null model = [" + model + "]");
            }
        }
    }

    public void callH5StatusChanged() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            // Carries no data; the page is expected to ask again, for example with a GET_INFO
            // action, to learn the new state.
            webView.loadUrl(JS_STATUS_CHANGE);
        }
    }

    // Entrance
    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<DownloadModel>(DownloadModel.class) {
            @Override
            protected void onReceiveValue(DownloadModel model) {
                if (DEBUG) {
                    DownloadLogUtils.d(TAG, "onReceiveValue() called with: model = [" + model + "]");
                }
                String params = null;
                // Actions that break share the single post at the end; actions that return either
                // reply on their own (startDownloading) or send nothing.
                switch (model.action) {
                    case H5_ACTION_GET_INFO:
                        // Checked with show false, so a status query never shows a toast or a
                        // permission prompt.
                        if (!checkNecessaryPermission(getActivity(), false)) {
                            return;
                        }
                        DownloadInfo downloadInfo = H5DownloadManager.getDownloadInfo(sApplication, model.url, model.identity, model.versionCode, model.title);
                        if (downloadInfo == null) {
                            // No stored record is reported as all zeros.
                            params = getParams(0, 0, 0, model.url);
                        } else {
                            params = getParams(downloadInfo.getProgress(), downloadInfo.getStatus(), downloadInfo.getExtrStatus(), model.url);
                        }
                        break;
                    case H5_ACTION_DOWNLOAD:
                        if (!checkNecessaryPermission(getActivity(), true)) {
                            return;
                        }
                        startDownloading(model);
                        return;
                    case H5_ACTION_PAUSE:
                        if (!checkNecessaryPermission(getActivity(), true)) {
                            return;
                        }
                        // The info is read with query 1 before stopDownload runs, and the reply
                        // always carries status 4 whatever the stored status was. If the info is
                        // null, the download is still stopped but the page gets no reply.
                        AppInfo appInfo = H5DownloadManager.getAppInfo(sApplication, model.url, model.identity, model.versionCode, model.title, 1);
                        H5DownloadManager.stopDownload(sApplication, model.url);
                        if (appInfo != null) {
                            params = getParams(appInfo.getProgress(), 4, model.url);
                        } else {
                            return;
                        }
                        break;
                    case H5_ACTION_INSTALL:
                        if (!checkNecessaryPermission(getActivity(), true)) {
                            return;
                        }
                        // Install sends no reply to the page.
                        H5DownloadManager.install(sApplication, model.url, model.identity, model.versionCode);
                        return;
                    case H5_ACTION_OPEN:
                        if (!checkNecessaryPermission(getActivity(), true)) {
                            return;
                        }
                        int status = H5DownloadManager.open(sApplication, model.url, model.identity, model.versionCode);
                        // Progress is fixed at 100; only the status comes from open.
                        params = getParams(100, status, model.url);
                        break;
                    case H5_ACTION_CONTINUE:
                        if (!checkNecessaryPermission(getActivity(), true)) {
                            return;
                        }
                        // Enables mobile-data downloads globally through DownloadConfig; nothing
                        // here resets it afterwards.
                        DownloadConfig.setEnable4G(true);
                        startDownloading(model);
                        return;
                    default:
                        return;
                }
                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), params));
            }
        });
        // Returns as soon as the parameter request is made; the action itself runs later in
        // onReceiveValue.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Parameters sent by the page, filled from its JSON by field name.
     */
    public static class DownloadModel implements UnProguard {

        /** 下载文件静态地址，示例：http://downloads.example/sample.apk */
        public String url = "";
        /** 唯一标识，用于判断安装、压缩等状态，示例：com.renvozo.pushagent.sample */
        public String identity = "";
        /** 版本号，示例：20004601，非必须 */
        public int versionCode = -1;
        /**
         * 是否在下载中查询(1:是0:否)
         * （如果下载未开始，不会下载）
         */
        public int query = 0;
        /** 扩展字段，非必须 */
        public String extraData = "";
        /**
         * The default of -1 matches no case, so a request without an action is ignored; 0 to 5 map
         * to the H5_ACTION constants.
         */
        public int action = -1;
        /** APP名称，当identify无法匹配时，用于判断已安装，非必须 */
        public String title;

        @Override
        public String toString() {
            // Used only for the debug log lines.
            final StringBuilder sb = new StringBuilder("DownloadModel{");
            sb.append("action=").append(action);
            sb.append(", query=").append(query);
            sb.append(", url='").append(url).append('\'');
            sb.append(", identity='").append(identity).append('\'');
            sb.append(", versionCode=").append(versionCode);
            sb.append(", extraData='").append(extraData).append('\'');
            sb.append(", title='").append(title).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
