/*
 * Static helpers that read device and app facts: the WIFI MAC, IMEI, ICCID, SIM country, network
 * state, version name, a permission check and a device info map. The MAC, IMEI and ICCID reads do
 * not call the platform directly. Each builds an AspectJ join point from a static part prepared
 * when the class loads, packs its arguments into a closure and passes it to an around method of
 * MethodAspect, returning that method's result. The closures' run methods lead to getDeviceId,
 * getSimSerialNumber or execCommand. The MAC path crosses two advice layers, outer then inner,
 * before the command runs.
 */
package com.renvozo.countrylocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renvozo.makeup.aspect.MethodAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public class LocationUtil {

    public LocationUtil() {
    }

    /**
     * 获取WIFI MAC地址
     *
     * @return 成功时返回MAC地址，否则返回null
     */

    public static String getWifiMacAddress() {
        String marshmallowMacAddress = null;
        LineNumberReader lnr = null;
        Process pp = null;

        try {
            // Reads the MAC by running cat on the sysfs file as a separate process; the first
            // output line, trimmed, becomes the result.
            String path = "cat /sys/class/net/wlan0/address";
            Runtime runtime = Runtime.getRuntime();
            // Join point with no this-object, the Runtime as target and the command as argument;
            // the closure state must carry the same three values in the order ExecProxyInvoker.run
            // casts them.
            JoinPoint joinPoint = Factory.makeJP(execJoinPoint, null, runtime, path);
            // The outer exec advice receives the closure, and its result is cast to Process, so it
            // must return the process whose output is read below.
            pp = (Process) MethodAspect.aspectOf().aroundRuntimeExec(
                    new ExecProxyInvoker(new Object[]{runtime, path, joinPoint}).linkClosureAndJoinPoint(16));
            InputStreamReader ir = new InputStreamReader(pp.getInputStream(), Charset.defaultCharset());
            String line;
            lnr = new LineNumberReader(ir);
            // Only the first line is read; if the process prints nothing, readLine gives null and
            // the method returns null.
            line = lnr.readLine();
            if (null != line) {
                marshmallowMacAddress = line.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        return marshmallowMacAddress;
    }

    /**
     * execute some command
     */
    static final Process execCommand(Runtime run, String path, JoinPoint joinPoint) throws IOException {
        // Innermost step of the exec chain, reached through ExecInvoker.run; it runs the command
        // string exactly as given.
        return run.exec(path);
    }

    // Passes the exec call on to the inner advice, which finally runs execCommand.
    static final Process execCommandProxy(Runtime run, String path, JoinPoint joinPoint) {
        // Second advice layer: the same Runtime, command and join point are packed into an
        // ExecInvoker, whose run finally calls execCommand.
        return (Process) MethodAspect.aspectOf().aroundRuntimeExecInner(
                new ExecInvoker(new Object[]{run, path, joinPoint}).linkClosureAndJoinPoint(16));
    }

    /**
     * 获取经营商提供的IMEI号
     *
     * @param context 上下文
     * @return 成功时返回IMEI号，否则返回null
     */

    public static String getImei(Context context) {
        // A null context throws before the try block, so it is not turned into a null result like
        // other failures.
        if (context == null) throw new NullPointerException("context == null");

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            JoinPoint joinPoint = Factory.makeJP(deviceIdJoinPoint, null, manager);
            // Any exception from the service lookup or from the advice chain is printed and turned
            // into a null return.
            return (String) MethodAspect.aspectOf().aroundGetDeviceId(
                    new DeviceIdInvoker(new Object[]{manager, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取ICCID号
     *
     * @param context 上下文
     * @return 成功时返回ICCID号，否则返回null
     */

    public static String getIccid(Context context) {
        if (context == null) throw new NullPointerException("context == null");

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same pattern as getImei, using the SIM serial static part and SimSerialInvoker;
            // failures also return null.
            JoinPoint joinPoint = Factory.makeJP(simSerialJoinPoint, null, manager);
            return (String) MethodAspect.aspectOf().aroundGetSimSerialNumber(
                    new SimSerialInvoker(new Object[]{manager, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取sim卡所在国家地区
     *
     * @return 无sim卡或状态未知时返回null
     */
    public static String getSimCountryIso(Context context) {

        if (context == null) {
            throw new NullPointerException("context == null");
        }

        String countryIso = null;
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.v("LocationUtil", "telephonyManager.getSimState() = " + telephonyManager.getSimState());
        // ABSENT and UNKNOWN SIM states leave the result null; every other state queries the SIM
        // country code.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
            default:
                countryIso = telephonyManager.getSimCountryIso();
                break;
        }

        return countryIso;
    }

    public static boolean isNetworkConnected(Context context) {

        if (null == context) {
            throw new NullPointerException("context == null");
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null info and false; a network that exists but is not
            // connected is also false, and any exception is reported as false.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null == info) {
                return false;
            }

            if (!info.isConnected()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取软件版本名称
     *
     * @param context 上下文
     * @return 成功时返回版本名称，否则返回空字符
     */

    public static String getVersionName(Context context) {
        if (null == context) {
            throw new NullPointerException("context == null");
        }

        // Starts as an empty string, so a failed package lookup returns empty rather than null.
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * 检测是否有权限
     */

    public static boolean hasPermission(Context context, String permission) {
        // Unlike the other helpers, a null context is not checked and throws NullPointerException
        // here.
        PackageManager pm = context.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Static parts, one per intercepted call, filled when the class loads and used by getImei,
     * getIccid and getWifiMacAddress to build their join points.
     */
    private static JoinPoint.StaticPart deviceIdJoinPoint;
    private static JoinPoint.StaticPart simSerialJoinPoint;
    private static JoinPoint.StaticPart execJoinPoint;

    /**
     * Called from DeviceIdInvoker.run at the end of the advice chain; it performs the real device
     * id query.
     */
    static final String getDeviceId(TelephonyManager manager, JoinPoint joinPoint) {
        return manager.getDeviceId();
    }

    /**
     * Called from SimSerialInvoker.run at the end of the advice chain; it performs the real SIM
     * serial query.
     */
    static final String getSimSerialNumber(TelephonyManager manager, JoinPoint joinPoint) {
        return manager.getSimSerialNumber();
    }

    /**
     * Builds the three static parts with the AspectJ Factory; each records a method call with its
     * declaring type, parameter and exception types and return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LocationUtil.java", LocationUtil.class);
        deviceIdJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDeviceId", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 90);
        simSerialJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSimSerialNumber", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 108);
        execJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "exec", "java.lang.Runtime", "java.lang.String", "command", "java.io.IOException", "java.lang.Process"), 121);

    }

    static {
        // Runs at class load, so the static parts are set before any public method builds a join
        // point from them.
        initJoinPoints();
    }

    /**
     * 获取设备信息（软件版本、系统版本、机型、语言键值）
     *
     * @param context 上下文
     * @return 设备信息
     */

    public static HashMap<String, Object> getDeviceInfo(Context context) {
        // Keys: version from getVersionName, so a null context throws; osversion from the SDK
        // string; device from the model; lang below.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("version", getVersionName(context));
        map.put("osversion", android.os.Build.VERSION.SDK);
        map.put("device", android.os.Build.MODEL);
        Locale _locale = Locale.getDefault();
        String _language = "";
        if (_locale != null) {
            // Exact locale matches map to fixed codes: zh_CN gives zh, ja_JP or ja gives jp, ko_KR
            // or ko gives kor, zh_TW gives tw, while en_US falls through to its language, en.
            if (Locale.CHINA.equals(_locale)) {
                _language = "zh";
            } else if (Locale.JAPAN.equals(_locale) || Locale.JAPANESE.equals(_locale)) {
                _language = "jp";
            } else if (Locale.KOREA.equals(_locale) || Locale.KOREAN.equals(_locale)) {
                _language = "kor";
            } else if (Locale.TAIWAN.equals(_locale)) {
                _language = "tw";
            } else {
                _language = _locale.getLanguage();
            }
        }
        map.put("lang", _language);
        return map;
    }
}
