package com.renvozo.usercenter.setting.activity;

import static com.renvozo.testsupport.ViewTexts.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.update.CheckUpdateActivity;
import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.makeupcore.modular.model.FeedbackEvent;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupselfie.camera.session.SelfieBeautyPrefs;
import com.renvozo.makeupskininstrument.InstrumentManagerActivity;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.util.QualityUtils;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.country.CountrySettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends Activity> T start(Class<T> type) {
        T a = Robolectric.buildActivity(type).setup().get();
        idle();
        return a;
    }

    private static String opened(Activity a, int rowId) {
        a.findViewById(rowId).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void clickDialog(Activity a, int textRes) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(clickText(d.getWindow().getDecorView(), a.getString(textRes)));
        idle();
    }

    @Test
    public void rowsOpenTheirScreens() {
        UserCenterActivity a = start(UserCenterActivity.class);
        assertEquals(CameraSettingActivity.class.getName(), opened(a, R.id.rlayout_camera_setting));
        assertEquals(PhotoSettingActivity.class.getName(), opened(a, R.id.rlayout_photo_setting));
        assertEquals(BeautySettingActivity.class.getName(), opened(a, R.id.rlayout_beauty_setting));
        assertEquals(PersonaliseSettingActivity.class.getName(), opened(a, R.id.setting_personalise_rl));
        assertEquals(CountrySettingActivity.class.getName(), opened(a, R.id.setting_country_setting_rl));
        assertEquals(PhotoSavePathActivity.class.getName(), opened(start(PhotoSettingActivity.class), R.id.rlayout_save_path));
    }

    @Test
    public void cameraPhotoAndBeautySwitchesWriteTheStoreTheCameraReads() {
        boolean shutter = CameraPreferences.isShutterSoundOn();
        ((CompoundButton) start(CameraSettingActivity.class).findViewById(R.id.camera_shutter_sound)).toggle();
        assertEquals(!shutter, CameraPreferences.isShutterSoundOn());

        PhotoSettingActivity photo = start(PhotoSettingActivity.class);
        boolean original = CameraPreferences.isSaveOriginal();
        ((CompoundButton) photo.findViewById(R.id.switch_save_ori)).toggle();
        assertEquals(!original, CameraPreferences.isSaveOriginal());
        photo.findViewById(R.id.rlayout_quality_hd).performClick();
        assertEquals(2, ModularSettings.getQuality());
        assertEquals(2, QualityUtils.getQuality());

        boolean spots = SelfieBeautyPrefs.isRemoveSpotsEnabled();
        ((CompoundButton) start(BeautySettingActivity.class)
                .findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_remove_spots_sbtn)).toggle();
        assertEquals(!spots, SelfieBeautyPrefs.isRemoveSpotsEnabled());
    }

    @Test
    public void folderChooserCreatesAndChoosesAFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Pictures").mkdirs();
        Intent i = new Intent().putExtra("curPath", root.getPath() + "/Pictures/");
        ChooseFolderActivity a = Robolectric.buildActivity(ChooseFolderActivity.class, i).setup().get();
        idle();
        a.findViewById(R.id.btn_new_folder).performClick();
        idle();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.edit_input);
        input.setText("Looks");
        clickDialog(a, R.string.ok);
        File made = new File(root, "Looks");
        assertTrue(made.isDirectory());

        ListView list = a.findViewById(R.id.listfolder);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int pos = -1;
        for (int p = 0; p < list.getChildCount(); p++) {
            TextView name = list.getChildAt(p).findViewById(R.id.tvw_foldername);
            if ("Looks".contentEquals(name.getText())) {
                pos = p;
            }
        }
        assertTrue(pos >= 0);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(pos).findViewById(R.id.btn_choosefolder_choose).performClick();
        String expected = root.getPath() + "/Looks/";
        assertEquals(4096, shadowOf(a).getResultCode());
        assertEquals(expected, shadowOf(a).getResultIntent().getStringExtra("PIC_SAVE_PATH"));
        assertEquals(expected, ModularSettings.getSavePath());
    }

    @Test
    public void countryScreenStoresThePickedCountry() throws InterruptedException {
        CountrySettingActivity a = start(CountrySettingActivity.class);
        ExpandableListView list = a.findViewById(R.id.mobile_code_expandlistview);
        list.expandGroup(0);
        Country first = (Country) list.getExpandableListAdapter().getChild(0, 0);
        assertNotEquals(first.getCode(), LocationPrefs.getSelectedCountryCode());
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, flat, 0);
        // the change is stored on a background thread
        for (int i = 0; i < 60 && !first.getCode().equals(LocationPrefs.getSelectedCountryCode()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(first.getCode(), LocationPrefs.getSelectedCountryCode());
        assertTrue(a.isFinishing());
    }

    /** A user's tap: the push switch acts only on changes that follow a touch. */
    private static void touchAndClick(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.performClick();
        idle();
    }

    @Test
    public void pushSwitchIsStoredBothWays() {
        PrivacyPrefs.setPushOpenSwitch(true);
        PersonaliseSettingActivity a = start(PersonaliseSettingActivity.class);
        CompoundButton push = a.findViewById(R.id.switch_push_setting);
        touchAndClick(push);
        clickDialog(a, R.string.ok);
        assertFalse(PrivacyPrefs.isPushOpen());
        touchAndClick(push);
        assertTrue(PrivacyPrefs.isPushOpen());
    }

    /** Rows not covered above; the feedback row clears the pending-feedback mark. */
    @Test
    public void remainingRowsOpenWhatTheyName() {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        ModularSettings.setFeedbackPending(true);
        UserCenterActivity a = start(UserCenterActivity.class);
        assertEquals(CheckUpdateActivity.class.getName(), opened(a, R.id.rlayout_check_update));
        assertEquals(PersonalSettingActivity.class.getName(), opened(a, R.id.setting_skin_setting_rl));
        assertEquals(InstrumentManagerActivity.class.getName(), opened(a, R.id.rlayout_skin_instrument_setting));
        a.findViewById(R.id.rlayout_praise).performClick();
        idle();
        assertEquals("market://details?id=" + a.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(MakeupCommonWebViewActivity.class.getName(), opened(a, R.id.user_center_follow_fb_tv));
        a.findViewById(R.id.user_center_follow_ins_tv).performClick();
        idle();
        assertEquals("com.instagram.android", shadowOf(a).getNextStartedActivity().getPackage());
        a.findViewById(R.id.rlayout_feedback).performClick();
        assertFalse(ModularSettings.isFeedbackPending());
    }

    /** New-version and new-feedback dots follow the stored values; clearing the cache relabels its size. */
    @Test
    public void dotsAndCacheLabelFollowWhatTheAppStores() throws Exception {
        ModularSettings.setUpdateVersionCode(Integer.MAX_VALUE);
        ModularSettings.setFeedbackNotice(true);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[300 * 1024]);
        UserCenterActivity a = start(UserCenterActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgView_new_tip).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgView_new_feedback).getVisibility());
        ModularSettings.setFeedbackNotice(false);
        EventBus.getDefault().post(new FeedbackEvent());
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.imgView_new_feedback).getVisibility());

        TextView size = a.findViewById(R.id.cache_size);
        for (int i = 0; i < 60 && !"0.3M".contentEquals(size.getText()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("0.3M", size.getText().toString());
        a.findViewById(R.id.rlayout_clear_cache).performClick();
        for (int i = 0; i < 60 && junk.exists(); i++) {
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(100);
        idle();
        assertFalse(junk.exists());
        assertEquals("0.0M", size.getText().toString());
    }

    /** The environment row shows only with an activation, which no licence answer here gives. */
    @Test
    public void environmentSwitchStaysHiddenWithoutActivation() {
        assertEquals(View.GONE, start(UserCenterActivity.class).findViewById(R.id.setting_environment_ll).getVisibility());
    }

    /** Skin profile (sex, then skin tone) and the selfie camera switches write the stores the app reads. */
    @Test
    public void skinProfileAndSelfieCameraSettingsAreStored() {
        PersonalSettingActivity p = start(PersonalSettingActivity.class);
        ((RadioGroup) p.findViewById(R.id.setting_sex_gp)).check(R.id.setting_personal_sex_woman_rbtn);
        p.findViewById(R.id.setting_personal_next_btn).performClick();
        ((RadioGroup) p.findViewById(R.id.setting_skin_gp)).check(R.id.setting_personal_skin_fair_rbtn);
        p.findViewById(R.id.setting_personal_submit_btn).performClick();
        assertEquals(2, ModularSettings.getUserSex());
        assertEquals("Fair", ModularSettings.getUserSkinColor());

        SelfieCameraSettingActivity s = start(SelfieCameraSettingActivity.class);
        boolean mirror = CameraPreferences.isFrontMirror();
        boolean realTime = CameraPreferences.isRealTimeEnabled();
        ((CompoundButton) s.findViewById(R.id.switch_font_flip)).toggle();
        ((CompoundButton) s.findViewById(R.id.switch_real_time)).toggle();
        assertEquals(!mirror, CameraPreferences.isFrontMirror());
        assertEquals(!realTime, CameraPreferences.isRealTimeEnabled());
    }

    @Test
    public void userPlanPageCheckboxStoresTheAcceptance() {
        Activity home = start(Activity.class);
        UserPlanActivity.start(home, "http://127.0.0.1:9/plan");
        UserPlanActivity a = Robolectric.buildActivity(UserPlanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        boolean accepted = ModularSettings.isUserPlanChecked();
        a.findViewById(R.id.cb_userplan).performClick();
        assertEquals(!accepted, ModularSettings.isUserPlanChecked());
        assertEquals(!accepted, ((CompoundButton) a.findViewById(R.id.cb_userplan)).isChecked());
    }
}
