/*
 * Exposes the material center module to other app modules as static methods that delegate to its
 * activities, tab lookup and statistics reporters. The intent builders return an Intent for the
 * caller to launch. The start methods instead hand a Fragment and request code to the target
 * activity's own start helper.
 */
package com.renvozo.makeupmaterialcenter;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterStats;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;

/**
 * 对外部应用各模块提供的公共API
 */
public class ModuleInterface {

    public static boolean isGridStyleTab(int centerIndex) {
        // Both tab checks compare the tab resolved from the index with a fixed tab constant, so an
        // index that resolves to any other tab gives false.
        return MaterialCenterTab.getTab(centerIndex) == MaterialCenterTab.STYLE;
    }

    public static boolean isRecommendTab(int centerIndex) {
        return MaterialCenterTab.getTab(centerIndex) == MaterialCenterTab.RECOMMEND;
    }

    public static Intent getCenterIntent(Activity activity, MaterialCenterExtra materialCenterExtra) {
        return MaterialCenterActivity.createIntent(activity, materialCenterExtra);
    }

    public static Intent getDetailIntent(Activity activity, MaterialDetailExtra materialDetailExtra) {
        return MaterialDetailActivity.createIntent(activity, materialDetailExtra);
    }

    public static void startCenterActivityForResult(
            Fragment fragment,
            MaterialCenterExtra extra,
            int requestCode) {
        MaterialCenterActivity.startForResultFromFragment(fragment, extra, requestCode);
    }

    public static void startManagerActivityForResult(
            Fragment fragment,
            MaterialManageExtra manageExtra,
            int requestCode) {
        MaterialManagerActivity.startForResultFromFragment(fragment, manageExtra, requestCode);
    }

    public static void logConcreteStartDownloadFromBeauty() {
        // The two download loggers differ only in the fixed keyword string they report.
        MaterialCenterStats.KeywordStats.reportKeyword("\u7167\u7247\u7f16\u8f91\u9875");
    }

    public static void logConcreteStartDownloadFromCamera() {
        MaterialCenterStats.KeywordStats.reportKeyword("\u7f8e\u5986\u81ea\u62cd\u5b9e\u65f6\u9875\u9762");
    }

    public static void logDetailEnterFromScheme(long id) {
        // Passes -1 as the first argument alongside the material id.
        MaterialCenterStats.DownloadStats.DownloadExposureStats.reportDownloadExposure(-1, id);
    }
}
