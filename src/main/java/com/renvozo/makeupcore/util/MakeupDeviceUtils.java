/*
 * Reads device and network facts: screen sides, network class, carrier name, Wi-Fi and wlan0 MAC
 * addresses, a local IPv4 address and the Android ID. Sensitive platform calls are not made
 * directly. Each one builds an AspectJ join point from a static part prepared in preClinit, wraps
 * the real call in a closure, and hands it to a matching around method on AspectManager, whose
 * return value becomes the result. The closures call back into the package-private static methods
 * here, which make the plain platform call. The static initializer must run preClinit before any
 * join point is made.
 */
package com.renvozo.makeupcore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MakeupDeviceUtils extends BaseDeviceUtils {
    /**
     * Holds one static join-point description per advised call site. All of them are null until
     * the static initializer runs preClinit.
     */
    private static JoinPoint.StaticPart networkInterfacesPart;
    private static JoinPoint.StaticPart hardwareAddressPart;
    private static JoinPoint.StaticPart macAddressPart;
    private static JoinPoint.StaticPart execPart;
    private static JoinPoint.StaticPart ipNetworkInterfacesPart;
    private static JoinPoint.StaticPart inetAddressesPart;
    private static JoinPoint.StaticPart secureStringPart;
    public static int cachedNetworkType;

    static {
        preClinit();
        cachedNetworkType = -1;
    }

    /**
     * Returns the height of the window's visible display frame; for example, a frame with top 63
     * and bottom 1920 gives 1857. The view must not be null.
     */
    public static int getVisibleFrameHeight(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    /**
     * Maps a mobile subtype to a coarse class: 13 gives 4G, the nine values listed next give 3G
     * and the five after them give 2G. Any other value, such as 0, returns defaultType unchanged.
     */
    private static String getMobileNetworkClass(int subtype, String defaultType) {
        switch (subtype) {
            case 13:
                return "4G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            default:
                return defaultType;
        }
    }

    /**
     * Ignores the context and echoes defaultValue, so a null argument comes back as null.
     */
    @Deprecated
    public static String getDefaultValue(Context context, String defaultValue) {
        return defaultValue;
    }

    /**
     * These are the real platform calls that the closures run when advice proceeds. Each receives
     * the join point from its closure but does not read it, and its exceptions pass through to the
     * advice.
     */
    static final Enumeration queryNetworkInterfaces(JoinPoint joinPoint) throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    static final byte[] readHardwareAddress(NetworkInterface networkInterface, JoinPoint joinPoint) throws SocketException {
        return networkInterface.getHardwareAddress();
    }

    static final String readSecureSetting(ContentResolver contentResolver, String name, JoinPoint joinPoint) {
        return Settings.Secure.getString(contentResolver, name);
    }

    static final String readMacAddress(WifiInfo wifiInfo, JoinPoint joinPoint) {
        return wifiInfo.getMacAddress();
    }

    static final Enumeration listInetAddresses(NetworkInterface networkInterface, JoinPoint joinPoint) {
        return networkInterface.getInetAddresses();
    }

    static final Enumeration queryNetworkInterfacesAlt(JoinPoint joinPoint) throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    static final Process execCommand(Runtime runtime, String command, JoinPoint joinPoint) throws IOException {
        return runtime.exec(command);
    }

    /**
     * Routes an exec through aroundExecInner rather than aroundExec by wrapping the runtime, the
     * command and the join point in a RuntimeCallAspectOne closure, then casts the advice's result
     * to Process.
     */
    static final Process execAdvised(Runtime runtime, String command, JoinPoint joinPoint) {
        return (Process) AspectManager.aspectOf().aroundExecInner(new RuntimeCallAspectOne(new Object[]{runtime, command, joinPoint}).linkClosureAndJoinPoint(16));
    }

    /**
     * Tries WifiInfo through the advised getMacAddress first. If that yields null or an empty
     * string, it reads the first line of the wlan0 address file through an advised exec. The
     * result can still be null or empty when both attempts fail.
     */
    public static String getWifiMacAddress(Context context) {
        String address;
        try {
            // A missing WifiManager raises a NullPointerException here. The catch below turns it
            // into a null address, which sends control to the fallback.
            WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
            JoinPoint joinPoint = Factory.makeJP(macAddressPart, null, connectionInfo);
            // Instance calls in this class link their closure with 16, while the static
            // getNetworkInterfaces and getString calls link with 0.
            address = (String) AspectManager.aspectOf().aroundGetMacAddress(new MacAddressCall(new Object[]{connectionInfo, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            Debug.logError(e.toString());
            address = null;
        }
        if (TextUtils.isEmpty(address)) {
            try {
                Runtime runtime = Runtime.getRuntime();
                JoinPoint joinPoint = Factory.makeJP(execPart, null, runtime, "cat /sys/class/net/wlan0/address ");
                Process process = (Process) AspectManager.aspectOf().aroundExec(new RuntimeCallAspectTwo(new Object[]{runtime, "cat /sys/class/net/wlan0/address ", joinPoint}).linkClosureAndJoinPoint(16));
                // Only the first line is read and then trimmed. A null line, meaning empty output,
                // leaves the address as it was.
                LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
                try {
                    String line = lineNumberReader.readLine();
                    if (line != null) {
                        address = line.trim();
                    }
                } finally {
                    // This runs even when readLine throws, so the process is destroyed and the
                    // reader closed before the outer catch logs the failure.
                    process.destroy();
                    lineNumberReader.close();
                }
            } catch (Exception e) {
                // Fallback failures are logged below error level, and the address keeps its
                // earlier null or empty value.
                Debug.log(e.toString());
            }
        }
        return address;
    }

    /**
     * Returns one of three fixed carrier names chosen by the SIM operator code. It returns an
     * empty string when READ_PHONE_STATE is not granted, when the code is null or unlisted, and on
     * any exception.
     */
    public static String getCarrierName(Context context) {
        try {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
            // Starts at 1, a value only the "46002" case keeps. Because 1 shares its name with 0,
            // "46000" and "46002" give the same result.
            int carrier = 1;
            if (!(checkSelfPermission == PackageManager.PERMISSION_GRANTED)) {
                return "";
            }
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            if (simOperator == null) {
                return "";
            }
            switch (simOperator) {
                case "46000":
                    carrier = 0;
                    break;
                case "46001":
                    carrier = 2;
                    break;
                case "46002":
                    break;
                case "46003":
                    carrier = 3;
                    break;
                default:
                    // Unlisted codes set -1, which falls through the second switch to the
                    // empty-string return.
                    carrier = -1;
                    break;
            }
            switch (carrier) {
                case 0:
                case 1:
                    return "中国移动";
                case 2:
                    return "中国联通";
                case 3:
                    return "中国电信";
                default:
                    break;
            }
        } catch (Exception e) {
            Debug.logError(e.toString());
        }
        return "";
    }

    /**
     * Returns "WIFI", a mobile class or "other". "other" also covers a null context, a missing
     * ConnectivityManager, no active network, a disconnected network, any other type and any
     * exception.
     */
    public static String getNetworkType(Context context) {
        String defaultType = "other";
        if (context == null) {
            return defaultType;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return defaultType;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    // Type 1 is reported as WIFI, and type 0 is classified by subtype; for
                    // example, subtype 13 gives 4G.
                    switch (activeNetworkInfo.getType()) {
                        case 0:
                            return getMobileNetworkClass(activeNetworkInfo.getSubtype(), defaultType);
                        case 1:
                            return "WIFI";
                        default:
                            return defaultType;
                    }
                }
            }
            return defaultType;
        } catch (Exception e) {
            return defaultType;
        }
    }

    /**
     * Takes the larger of width and height, so orientation does not matter: a 1080 by 2340 display
     * gives 2340 either way. With a null context it returns DeviceUtils' screen height without
     * that comparison.
     */
    public static int getScreenLongSide(Context context) {
        if (context == null) {
            return DeviceUtils.getScreenHeight();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Takes the smaller side, 1080 for the same display. A null context falls back to DeviceUtils'
     * screen width, uncompared.
     */
    public static int getScreenShortSide(Context context) {
        if (context == null) {
            return DeviceUtils.getScreenWidth();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Returns wlan0's hardware address as colon-separated uppercase hex. It returns an empty
     * string when there is no interface list, when no wlan0 has a non-empty address, or on a
     * SocketException; other exceptions propagate.
     */
    public static String getWlanMacAddress() {
        String address = "";
        try {
            // Never taken; keeps the SocketException handler valid for the advised calls below.
            if (false) {
                throw (SocketException) null;
            }
            JoinPoint joinPoint = Factory.makeJP(networkInterfacesPart, null, null);
            Enumeration networkInterfaces = (Enumeration) AspectManager.aspectOf().aroundGetNetworkInterfaces(new NetworkInterfacesListCall(new Object[]{joinPoint}).linkClosureAndJoinPoint(0));
            if (networkInterfaces == null) {
                return "";
            }
            // Every interface is read and formatted, but only one whose name equals wlan0,
            // ignoring case, sets the result. If several match, the last one wins.
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                JoinPoint addressJoinPoint = Factory.makeJP(hardwareAddressPart, null, networkInterface);
                byte[] hardwareAddress = (byte[]) AspectManager.aspectOf().aroundGetHardwareAddress(new HardwareAddressCall(new Object[]{networkInterface, addressJoinPoint}).linkClosureAndJoinPoint(16));
                if (hardwareAddress != null) {
                    if (hardwareAddress.length != 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            // Each byte becomes two hex digits plus a colon, so bytes 0x02 and
                            // 0xAB give "02:AB:". The next step drops the trailing colon, leaving
                            // "02:AB".
                            stringBuilder.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                            address = stringBuilder.toString();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Returns the host address of the first non-loopback IPv4 address, scanning interfaces in
     * order and then each interface's addresses. It returns an empty string if none is found or if
     * any exception occurs.
     */
    public static String getLocalIpv4Address() {
        String address = "";
        try {
            JoinPoint joinPoint = Factory.makeJP(ipNetworkInterfacesPart, null, null);
            Enumeration networkInterfaces = (Enumeration) AspectManager.aspectOf().aroundGetNetworkInterfaces(new NetworkInterfacesAltCall(new Object[]{joinPoint}).linkClosureAndJoinPoint(0));
            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                JoinPoint addressesJoinPoint = Factory.makeJP(inetAddressesPart, null, networkInterface);
                // If the advice returns a null enumeration, the loop below throws. The catch turns
                // that, like any other failure, into the empty result.
                Enumeration inetAddresses = (Enumeration) AspectManager.aspectOf().aroundGetInetAddresses(new InetAddressesCall(new Object[]{networkInterface, addressesJoinPoint}).linkClosureAndJoinPoint(16));
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if ((inetAddress instanceof Inet4Address) && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Reads the android_id secure setting through the advised getString call, and BaseApplication
     * must already hold the application. An exception is logged and gives an empty string, but a
     * null returned by the advice is passed on as null.
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            ContentResolver contentResolver = BaseApplication.getApplication().getContentResolver();
            JoinPoint joinPoint = Factory.makeJP(secureStringPart, null, null, contentResolver, "android_id");
            androidId = (String) AspectManager.aspectOf().aroundSecureGetString(new SecureSettingCall(new Object[]{contentResolver, "android_id", joinPoint}).linkClosureAndJoinPoint(0));
        } catch (Exception e) {
            Debug.logError(e.toString());
        }
        return androidId;
    }

    /**
     * Describes each advised call site as a method-call join point by its modifiers, name,
     * declaring type, parameter types and names, thrown exception and return type. "9" marks a
     * public static method and "1" a public one.
     */
    private static void preClinit() {
        Factory factory = new Factory("MakeupDeviceUtils.java", MakeupDeviceUtils.class);
        // The two getNetworkInterfaces parts describe the same method, but each calling method
        // gets its own.
        networkInterfacesPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getNetworkInterfaces", "java.net.NetworkInterface", "", "", "java.net.SocketException", "java.util.Enumeration"), 80);
        hardwareAddressPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "getHardwareAddress", "java.net.NetworkInterface", "", "", "java.net.SocketException", "[B"), 86);
        macAddressPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "getMacAddress", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 119);
        execPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "exec", "java.lang.Runtime", "java.lang.String", "command", "java.io.IOException", "java.lang.Process"), 127);
        ipNetworkInterfacesPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getNetworkInterfaces", "java.net.NetworkInterface", "", "", "java.net.SocketException", "java.util.Enumeration"), 154);
        inetAddressesPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "getInetAddresses", "java.net.NetworkInterface", "", "", "", "java.util.Enumeration"), 157);
        secureStringPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String", "resolver:name", "", "java.lang.String"), 351);
    }
}
