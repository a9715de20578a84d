/*
 * Wakes other installed apps from a server-supplied list of WakeBean entries and reports the
 * outcome. notifyWakeTasks stores the list and arms or cancels the check alarm that InnerReceiver
 * turns into sendWakeCheck (message 7 to the handler). doAppWakeTasks filters each bean through
 * needWake and starts an activity or service. It records the wake time and arms a 10-second alarm
 * that leads to sendIsWakeCheck (message 8); checkAppsIsWake then reports which tried packages are
 * running. handleWakeSource and countSelfWake cover the other direction: they record the first
 * package that woke this app, or report a self wake at most once per day.
 */
package com.renvozo.pushkit;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class WakeManager {
    public static Integer wakeCount;
    private List<WakeBean> wakeBeans;
    public static String checkWakeAction;
    public static String checkIsWakeAction;
    private Handler handler;
    private WakeFailureListener errorListener;
    /**
     * Packages started in the last round, waiting for the running check. checkAppsIsWake takes
     * this list and clears it.
     */
    private List<String> triedPkgs;
    /**
     * Set by handleWakeSource. While it is non-empty, scheduleWakeTimeout and countSelfWake return
     * early.
     */
    private String validSourcePkg = null;
    /**
     * Static, so only the first accepted wake source in the process is taken.
     */
    public static boolean beenWake = false;

    public WakeManager(Handler h, WakeFailureListener listener) {
        handler = h;
        errorListener = listener;
    }

    /**
     * Resolves an explicit component through OsUtil before starting it. If nothing resolves, the
     * method returns false without telling the listener. If startActivity throws, it reports
     * WAKE_ACTIVITY to the listener.
     */
    private boolean wakeActivity(final WakeBean bean) {
        boolean wakeSuccess = true;
        Intent intent = new Intent();
        intent.setAction(bean.action);
        intent.setPackage(bean.pkg);
        if (!TextUtils.isEmpty(bean.clazz)) {
            intent.setClassName(bean.pkg, bean.clazz);
        }
        Pair<String, String> result = OsUtil.resolveActivity(MeituPush.getContext(), intent);
        if (result == null) {
            PushUtil.getLogger().c("can't find activity:" + bean.action);
            return false;
        }
        // The resolved package and class replace any class set from bean.clazz.
        intent.setClassName(result.first, result.second);
        intent.putExtra("source", MeituPush.getContext().getPackageName());
        intent.putExtra("from", MeituPush.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MeituPush.getContext().startActivity(intent);
        } catch (Throwable e) {
            PushUtil.getLogger().c("wakeActivity exception", e);
            wakeSuccess = false;
            errorListener.onWakeFailed(WakeFailureListener.WAKE_ACTIVITY);
        }
        return wakeSuccess;
    }

    /**
     * Same flow as wakeActivity, but the extras are added before resolution and a start failure
     * reports WAKE_SERVICE.
     */
    private boolean wakeService(final WakeBean bean) {
        boolean wakeSuccess = true;
        Intent intent = new Intent();
        intent.setAction(bean.action);
        intent.setPackage(bean.pkg);
        intent.putExtra("source", MeituPush.getContext().getPackageName());
        intent.putExtra("from", MeituPush.getContext().getPackageName());
        if (!TextUtils.isEmpty(bean.clazz)) {
            intent.setClassName(bean.pkg, bean.clazz);
        }
        Pair<String, String> result = OsUtil.resolveService(MeituPush.getContext(), intent);
        if (result == null) {
            PushUtil.getLogger().c("can't find service:" + bean.action);
            return false;
        }
        intent.setClassName(result.first, result.second);
        try {
            MeituPush.getContext().startService(intent);
        } catch (Throwable e) {
            PushUtil.getLogger().c("wakeService", e);
            wakeSuccess = false;
            errorListener.onWakeFailed(WakeFailureListener.WAKE_SERVICE);
        }
        return wakeSuccess;
    }

    /**
     * Checks run in this order: null bean, method disabled in config, wake interval, installed
     * version, already running. The first check that fails returns false.
     */
    private boolean needWake(final WakeBean bean) {
        if (bean == null) {
            return false;
        }
        if (PushConfig.getInstance().isNoWake(bean.method)) {
            return false;
        }
        final long latestTime = PushConfig.getInstance().getLatestWakeTime(bean.pkg);
        final long nowTime = System.currentTimeMillis();
        // Seconds since this package was last woken, compared with bean.interval in seconds.
        // Example: interval 3600 and last wake 40 minutes ago give after=2400, so no wake.
        final long after = (nowTime - latestTime) / 1000;
        if (after < bean.interval) {
            PushUtil.getLogger().c("don't wake, after(m):" + (after * 1.0f / 60));
            return false;
        }
        //determine wake version
        PackageManager pack = MeituPush.getContext().getPackageManager();
        // A package that is not installed throws here, and the catch returns false.
        try {
            PackageInfo pkgInfo = pack.getPackageInfo(bean.pkg, 0);
            int versionCode = pkgInfo.versionCode;
            if (versionCode < bean.min_version) {
                PushUtil.getLogger().c("don't wake. version pkg:" + versionCode + " < min:" + bean.min_version);
                return false;
            }
        } catch (Exception e) {
            PushUtil.getLogger().e("needWake " + e.toString());
            return false;
        }
        if (OsUtil.isAppRunning(PushConfig.applicationContext, bean.pkg)) {
            PushUtil.getLogger().c("don't wake, running:" + bean.pkg);
            return false;
        }
        PushUtil.getLogger().c("need wake " + bean.pkg);
        return true;
    }

    /**
     * Built once and cached in a static field. It must equal the string InnerReceiver compares
     * against, because both append the same meta-data value.
     */
    public static final String getCheckWakeAction() {
        if (checkWakeAction == null) {
            checkWakeAction = "action.check.wake." + PushUtil.getMetaDataString(MeituPush.getContext(), "PUSH_KIT_APP_ID");
        }
        return checkWakeAction;
    }

    public static final String getCheckIsWakeAction() {
        if (checkIsWakeAction == null) {
            checkIsWakeAction = "action.check.is.wake." + PushUtil.getMetaDataString(MeituPush.getContext(), "PUSH_KIT_APP_ID");
        }
        return checkIsWakeAction;
    }

    public void sendWakeCheck() {
        handler.sendEmptyMessage(7);
    }

    /**
     * Replaces the list with what WakeBean.clearExceptionTask returns for the error code. It does
     * nothing until notifyWakeTasks has supplied a list.
     */
    public void clearWakeTasksOnError(int errCode) {
        if (wakeBeans != null) {
            wakeBeans = WakeBean.clearExceptionTask(wakeBeans, errCode);
        }
    }

    /**
     * Targets InnerReceiver with an explicit broadcast and request code 0. PendingIntents for the
     * same action therefore match, which lets the disable branch cancel the one an earlier call
     * scheduled.
     */
    public void scheduleAlarm(long delay, final String action, boolean isEnable) {
        Intent internalIntent = new Intent(action);
        internalIntent.setClassName(MeituPush.getContext(), InnerReceiver.class.getName());
        internalIntent.setPackage(MeituPush.getContext().getPackageName());
        PendingIntent internalSender = PendingIntent.getBroadcast(MeituPush.getContext(), 0, internalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (isEnable) {
            PushUtil.scheduleAlarm(MeituPush.getContext(), internalSender, delay);
        } else {
            PushUtil.cancelAlarm(MeituPush.getContext(), internalSender);
        }
    }

    /**
     * Both branches use the check-wake action; a null or empty list cancels that alarm instead of
     * arming it. scheduleTime is in milliseconds, logged as minutes, so 1800000 logs 30.0.
     */
    public void notifyWakeTasks(long scheduleTime, List<WakeBean> list) {
        wakeBeans = list;
        String action = "";
        boolean isEnable = false;
        if (wakeBeans != null && wakeBeans.size() != 0) {
            PushUtil.getLogger().c("notifyWakeTask.size=" + wakeBeans.size() + " min=" + (scheduleTime * 1.0 / 60.0 / 1000.0));
            action = WakeManager.getCheckWakeAction();
            isEnable = true;
        } else {
            PushUtil.getLogger().c("notifyWakeTask cancel alarm.");
            action = WakeManager.getCheckWakeAction();
            isEnable = false;
        }
        scheduleAlarm(scheduleTime, action, isEnable);
    }

    /**
     * A source is accepted only once, and only within 10 s of SDK init (20 s for a "jpush.wake."
     * prefix), measured with elapsedRealtime. An initTime of 0 or less skips the time check.
     * Example: init at 5000 and now 17000 gives 12000, which rejects a plain package but accepts a
     * jpush.wake one.
     */
    public void handleWakeSource(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        long initTime = MeituPush.initRealTime;
        long nowTime = SystemClock.elapsedRealtime();
        long THRESHOLD = pkg.startsWith("jpush.wake.") ? 20 * 1000 : 10 * 1000;
        if (initTime > 0 && (nowTime - initTime > THRESHOLD)) {
            PushUtil.getLogger().e("Time has passed more then THRESHOLD, isValid=false.");
            return;
        }
        if (beenWake) {
            PushUtil.getLogger().e("beenWake = true, isValid=false.");
            return;
        }
        beenWake = true;
        validSourcePkg = pkg;
        // Cancels the pending timeout (message 19, from scheduleWakeTimeout) before posting
        // message 18 with the package.
        handler.removeMessages(19);
        Message postMsg = Message.obtain();
        postMsg.what = 18;
        postMsg.obj = pkg;
        handler.sendMessage(postMsg);
    }

    public void sendIsWakeCheck() {
        handler.sendEmptyMessage(8);
    }

    /**
     * Copies and clears triedPkgs first, so a repeated check message finds nothing and returns. It
     * reports every tried package together with the subset now running.
     */
    public void checkAppsIsWake() {
        if (triedPkgs == null || triedPkgs.size() == 0) {
            PushUtil.getLogger().e("doCheckAppIsWake tried pkg is empty, return.");
            return;
        }
        List<String> tries = new LinkedList<>();
        tries.addAll(triedPkgs);
        triedPkgs = null;
        List<String> successed = new LinkedList<>();
        for (String pkg : tries) {
            boolean isRunning = OsUtil.isAppRunning(PushConfig.applicationContext, pkg);
            if (isRunning) {
                successed.add(pkg);
            }
        }
        PushServerApi.reportWake(tries, successed);
    }

    /**
     * Works on a copy, so the loop is unaffected if wakeBeans is reassigned while it runs.
     */
    public void doAppWakeTasks() {
        if (wakeBeans == null || wakeBeans.size() == 0) {
            PushUtil.getLogger().c("do app wake task(0) return.");
            return;
        }
        List<WakeBean> tmpList = new LinkedList<>(wakeBeans);
        List<String> tmpTry = new LinkedList<>();
        for (WakeBean bean : tmpList) {
            boolean wakeSuccess = needWake(bean);
            if (!wakeSuccess) {
                continue;
            }
            // Method 2 starts an activity and method 1 a service.
            if (bean.method == 2) {
                wakeSuccess = wakeActivity(bean);
            } else if (bean.method == 1) {
                wakeSuccess = wakeService(bean);
            }
            if (wakeSuccess) {
                PushConfig.getInstance().setLatestWakeTime(bean.pkg, System.currentTimeMillis());
                tmpTry.add(bean.pkg);
            }
        }
        // Only packages that were started successfully are checked, 10 s later.
        if (tmpTry.size() > 0) {
            triedPkgs = tmpTry;
            scheduleAlarm(10000L, WakeManager.getCheckIsWakeAction(), true);
        } else {
            triedPkgs = null;
        }
        // The list may have shrunk through clearWakeTasksOnError. While any beans remain, the next
        // round is armed in 30 minutes, or in 1 minute in debug.
        if (wakeBeans != null && wakeBeans.size() > 0) {
            long delay = PushConfig.getInstance().isDebug() ? 60000L : 1800000L;
            scheduleAlarm(delay, WakeManager.getCheckWakeAction(), true);
        } else {
            PushUtil.getLogger().e("listWake is empty, don't alarm");
        }
    }

    /**
     * When no wake source is recorded yet, posts message 19 after 10 s. handleWakeSource removes
     * that message if a source arrives first.
     */
    public void scheduleWakeTimeout() {
        if (!TextUtils.isEmpty(validSourcePkg)) {
            return;
        }
        handler.sendEmptyMessageDelayed(19, 10 * 1000);
    }

    /**
     * Skipped when a known source woke the app. Otherwise it reports a self wake at most once per
     * calendar day in GMT+8, based on the stored self-wake time.
     */
    public void countSelfWake() {
        if (!TextUtils.isEmpty(validSourcePkg)) {
            PushUtil.getLogger().c("doSelfWakeCount return. has validSourcePkg.");
            return;
        }
        boolean needCount = true;
        long lastWakeTime = PushConfig.getInstance().getSelfWakeTime();
        long nowTime = System.currentTimeMillis();
        // Only wakes less than 24 h apart can share a day. Example: last at 23:00 and now 01:00
        // the next day differ in DAY_OF_YEAR, so a report is sent. Last at 09:00 and now 18:00 the
        // same day match, so it returns.
        if (nowTime - lastWakeTime <= DateUtils.DAY_IN_MILLIS) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(nowTime);
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(lastWakeTime);
            int lastWakeDay = calendar.get(Calendar.DAY_OF_YEAR);
            if (today == lastWakeDay) {
                needCount = false;
                PushUtil.getLogger().c("doSelfWakeCount return. done today.");
            }
        }
        if (!needCount) {
            return;
        }
        PushServerApi.reportBeenWake(PushConfig.applicationContext.getPackageName());
    }
}
