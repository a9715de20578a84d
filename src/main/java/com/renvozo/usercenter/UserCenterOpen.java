/*
 * Static entry points that open user-center screens and start related work. The launching methods
 * hand off at once, either with an explicit Intent to the target activity or through the target
 * class's own static starter or manager.
 */
package com.renvozo.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.renvozo.makeupcore.modular.extra.UserCenterExtra;
import com.renvozo.usercenter.setting.activity.PersonalSettingActivity;
import com.renvozo.usercenter.setting.activity.SelfieCameraSettingActivity;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;
import com.renvozo.usercenter.setting.activity.UserPlanActivity;
import com.renvozo.usercenter.setting.country.CountryTaskManager;

public class UserCenterOpen {
    /**
     * activity must be non-null; it serves as both the Intent's context and the caller of
     * startActivity.
     */
    public static void startSettingMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserCenterActivity.class));
    }

    public static void startPersonalSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalSettingActivity.class));
    }

    /**
     * 启动自拍相机设置页面
     *
     * @param pFragment   目标fragment
     * @param requestCode 标识
     */
    public static void startSelfieCameraSetting(Fragment pFragment, int requestCode) {
        // The fragment and requestCode are passed unchanged to the settings activity's own
        // starter.
        SelfieCameraSettingActivity.startForResult(pFragment, requestCode);
    }

    public static void startLoadCountyTask(){
        // Goes through the CountryTaskManager singleton, so every caller drives the same loader.
        CountryTaskManager.getInstance().startLoadTask();
    }

    public static void startUserAccount(Activity pActivity, UserCenterExtra pExtra) {
        // TODO
    }

    public static void getAccountUserInfo() {
        //todo
    }

    public static boolean accountIsSessionValid() {
        // todo
        return false;
    }

    public static  String getAccountUid(){
        //todo
        return "";
    }

    public static  String getOldAccountUid(){
        //todo
        return "";
    }

    public static String getAccessToken(){
        //todo
        return "";
    }

    public static void accountLogout(){
        //todo
    }

    public static long getAccountUidLong() {
        //todo
        return 0;
    }

    public static void onRequestPhonePermissions(){
        //todo
    }

    /**
     * 启动会员中心
     */
    public static void startUserPlanActivity(Context pContext, String pCSource){
        // pContext and pCSource are passed unchanged to UserPlanActivity.start.
        UserPlanActivity.start(pContext, pCSource);
    }

    /**
     * 账户初始化
     */
    public static  void initMeituAccount(){
        //todo
    }
    /**
     * 初始化支付
     */
    public static  void initPayment(){
        //todo
    }
    /**
     * 初始化钱包
     */
    public static  void initWallet(){
        //todo
    }
    /**
     * 初始化web
     */
    public static  void initMTCPWeb(){
        //todo
    }
}
