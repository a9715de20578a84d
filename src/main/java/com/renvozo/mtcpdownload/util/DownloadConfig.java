/*
 * Holds process-wide switches for the download module and checks whether this app's
 * AccessibleInstallService is turned on in the system accessibility settings. The three flags are
 * static volatile fields, so a value set on one thread is seen by getters on other threads without
 * locking. isAccessibilityGranted reads the secure setting through AspectManager's around advice.
 * It builds an AspectJ join point from the static part that preClinit prepares, and passes
 * GetSecureStringClosure, whose run calls back into getSecureStringAroundBody0 for the real
 * lookup.
 */
package com.renvozo.mtcpdownload.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.mtcpdownload.service.AccessibleInstallService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DownloadConfig {

    static {
        // This runs before the field initializers written below it, so preClinit may only assign
        // fields that have no initializer of their own. getStringJoinPoint has none, so it keeps
        // the value set here.
        preClinit();
    }

    // 默认不下载2/3/4G包
    private static volatile boolean enable4G = false; // 下载4G开关
    private static volatile boolean enableRootInstall = false; // 使用ROOT安装
    private static volatile boolean enableAccessibleInstall = true;// 使用辅助策略

    /**
     * 手机设置界面，显示所有的系统辅助功能开关
     * adb shell settings get secure enabled_accessibility_services
     */
    public static boolean isAccessibilityGranted(Context context) {
        try {
            boolean result = false;
            // A missing setting reads as 0. When the global accessibility switch is off or absent,
            // the method returns false without reading the service list.
            int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (accessibilityEnabled != 1) {
                return false;
            }
            ContentResolver contentResolver = context.getContentResolver();
            JoinPoint joinPoint = Factory.makeJP(getStringJoinPoint, null, null, contentResolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // The closure's state must be in this order, resolver then setting name then join
            // point, to match the casts in GetSecureStringClosure.run.
            String settingValue = (String) AspectManager.aspectOf().aroundSecureGetString(new GetSecureStringClosure(new Object[]{contentResolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, joinPoint}).linkClosureAndJoinPoint(0));
            if (!TextUtils.isEmpty(settingValue)) {
                // The setting is a colon-separated list of package/class entries. For example,
                // with app package com.example.app, the entry
                // com.example.app/com.renvozo.mtcpdownload.service.AccessibleInstallService
                // matches, and the comparison ignores case.
                TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
                simpleStringSplitter.setString(settingValue);
                while (simpleStringSplitter.hasNext()) {
                    String componentNameString = simpleStringSplitter.next();
                    if (componentNameString.equalsIgnoreCase(context.getPackageName() + "/" + AccessibleInstallService.class.getName())) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnable4G() {
        return enable4G;
    }

    public static boolean isEnableAccessibleInstall() {
        return enableAccessibleInstall;
    }

    public static boolean isEnableRootInstall() {
        return enableRootInstall;
    }

    public static void setEnable4G(boolean enable) {
        enable4G = enable;
    }

    public static void setEnableAccessibleInstall(boolean enable) {
        enableAccessibleInstall = enable;
    }

    public static void setEnableRootInstall(boolean enable) {
        enableRootInstall = enable;
    }

    private static JoinPoint.StaticPart getStringJoinPoint;

    /**
     * Performs the actual Settings.Secure.getString call with the values that
     * GetSecureStringClosure unpacks. The join point argument is not used here.
     */
    static final String getSecureStringAroundBody0(ContentResolver contentResolver, String str, JoinPoint joinPoint) {
        return Settings.Secure.getString(contentResolver, str);
    }

    /**
     * Builds the static join-point part that describes the
     * Settings.Secure.getString(ContentResolver, String) call. isAccessibilityGranted reuses it
     * for every lookup.
     */
    private static void preClinit() {
        Factory factory = new Factory("<Unknown>", DownloadConfig.class);
        DownloadConfig.getStringJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String", "resolver:name", "", "java.lang.String"), 0);
    }
}
