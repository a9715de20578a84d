/*
 * Tracks install and upgrade state in one preferences file: stored version code, first-run flag
 * and update markers. checkUpgrade compares the installed version code with the stored one to
 * trigger one-time migrations. The class also opens a file in an outside viewer and shuts the
 * whole app down. On an upgrade, the new version code is written before the background migrations
 * finish, so they work from the old value captured beforehand, not from storage.
 */
package com.renvozo.makeup.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.startup.activity.FinishEvent;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.data.store.CategoryStore;
import com.renvozo.makeupeditor.data.store.ConcreteStore;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SoftwareInfoHelper {
    public static boolean enabled = false;
    private static final String TAG = "com.renvozo.makeup.c.a";

    public static void saveVersionCode(int versionCode) {
        SharedPreferencesUtils.putInt("software_information", "VERSION_CODE", versionCode);
    }

    /**
     * Key shared by isFirstRun and setFirstRun.
     */
    private static String firstRunKey = "isFirstRun";

    // Returns 1 on the first run, 2 after a version change, otherwise 0.
    public static int checkUpgrade(Context context) {
        try {
            // Read from PackageInfo; if the lookup fails, control lands in the catch, which
            // returns 0 as if nothing had changed.
            int cur = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            final int savedVersionCode = getVersionCode();
            // First run is checked before the version comparison, so a fresh install records its
            // version and skips every migration.
            if (isFirstRun()) {
                setFirstRun(false);
                saveVersionCode(cur);
                return 1;
            } else if (savedVersionCode != cur) {
                // Migrates settings left by older versions
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The thresholds add up: each block runs when the saved code is below it,
                        // so an older install runs several. For example, a saved 3700 skips the
                        // 3442 and 3642 blocks and runs the 3862, 3892, 4052, 5492 and 5495 blocks
                        // in that order.
                        if (savedVersionCode < 3442) {
                            com.renvozo.makeupcore.preference.CorePrefs.setEnabled(false);
                            com.renvozo.makeupcore.preference.CorePrefs.setValue("");
                        }
                        if (savedVersionCode < 3642) {
                            com.renvozo.makeupcamera.util.CameraPreferences.savePreviewRatio(CamProperty.PreviewRatio.FULL_SCREEN);
                        }
                        if (savedVersionCode < 3862) {
                            com.renvozo.makeupcamera.util.CameraPreferences.migrateFromBelow3862();
                        }
                        if (savedVersionCode < 3892) {
                            CategoryStore.Migration.migrateFromBelow3892();
                            ConcreteStore.Migration.migrateFromBelow3892();
                        }
                        if (savedVersionCode < 4052) {
                            com.renvozo.makeupeditor.material.local.part.LocalPartPrefs.setEnabled(false);
                        }
                        if (savedVersionCode < 5492) {
                            CategoryStore.Migration.migrateFromBelow5492();
                            ConcreteStore.Migration.migrateFromBelow5492();
                            com.renvozo.makeupeditor.material.thememakeup.preference.ThemeMakeupPrefs.setEnabled(false);
                        }
                        if (savedVersionCode < 5495) {
                            com.renvozo.makeupcore.util.FeatureSwitch.setEnabled(false);
                        }
                    }
                });
                // These steps run on the calling thread right away, while the migrations above may
                // still be running on the worker.
                PushManager.setLastPushTime(context, 0);
                setAppUpdate(true);
                setUpdateUser(true);
                // Saving the new code makes the next call return 0, so the migrations and markers
                // apply once per version change.
                saveVersionCode(cur);
                com.renvozo.makeupeditor.data.store.StoreUpgradeHandler.onAppUpgrade();
                return 2;
            } else {
                return 0;
            }
        } catch (Exception e) {
            Debug.logException(e);
            return 0;
        }
    }

    public static void openFile(String path) {
        try {
            String extension = FileUtils.getFileExtension(path);
            String type = "";
            // An empty extension leaves the type empty, and an unknown one makes MimeTypeMap
            // return null; either way the intent is still sent with that type.
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            File file = new File(path);
            Uri uri;
            // From Android N, plain file URIs may not be passed to other apps, so a content URI
            // from the FileProvider with this authority is used and the receiver is granted read
            // access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MakeupApplication.getInstance(), "com.newface.makeup.ownfileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, type);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
            // from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MakeupApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app able to handle the intent, are only printed.
            e.printStackTrace();
        }
    }

    public static void setUpdateUser(boolean updateUser) {
        SharedPreferencesUtils.putBoolean("software_information", "UPDATE_USER", updateUser);
    }

    public static boolean isUpdateUser() {
        return SharedPreferencesUtils.getBoolean("software_information", "UPDATE_USER", false);
    }

    public static void setSimStatus(boolean simStatus) {
        SharedPreferencesUtils.putBoolean("software_information", "SIM_STATUS", simStatus);
    }

    public static boolean isSimStatus() {
        return SharedPreferencesUtils.getBoolean("software_information", "SIM_STATUS", false);
    }

    public static void setAppUpdate(boolean appUpdate) {
        SharedPreferencesUtils.putBoolean("software_information", "APP_UPDATE", appUpdate);
    }

    public static boolean isAppUpdate() {
        return SharedPreferencesUtils.getBoolean("software_information", "APP_UPDATE", false);
    }

    public static int getVersionCode() {
        // Uses readInt with no explicit default; whatever it returns for a missing key is what
        // checkUpgrade compares against.
        return SharedPreferencesUtils.readInt("software_information", "VERSION_CODE");
    }

    public static void setFirstRun(boolean firstRun) {
        SharedPreferencesUtils.putBoolean("software_information", firstRunKey, firstRun);
    }

    public static void setHasClearBelow3000(boolean isHasClear) {
        SharedPreferencesUtils.putBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", isHasClear);
    }

    public static boolean isFirstRun() {
        // Defaults to true, so an install with no stored flag is treated as a first run.
        return SharedPreferencesUtils.readBoolean("software_information", firstRunKey, true);
    }

    public static boolean hasClearBelow3000() {
        return SharedPreferencesUtils.getBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", false);
    }

    public static void exitApp() {
        // FinishEvent subscribers are notified first. Then each activity still held by a weak
        // reference is finished, skipping cleared references and activities already finishing.
        EventBus.getDefault().post(new FinishEvent());
        for (WeakReference<Activity> reference : MakeupApplication.activityRefs) {
            if (reference != null) {
                Activity activity = reference.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // The process is killed right after the finish calls, so work they queue may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
