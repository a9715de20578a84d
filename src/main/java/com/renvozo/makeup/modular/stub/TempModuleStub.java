/*
 * Static entry points for settings screens: parse the model album list, check or warm up
 * activation, apply a country choice, open the update check screen and clear a pending feedback
 * notification. Each method only forwards to the class it calls.
 */
package com.renvozo.makeup.modular.stub;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeup.location.CountryChanger;
import com.renvozo.makeup.push.PushProtocol;
import com.renvozo.makeup.setting.license.ActivationManager;
import com.renvozo.makeup.update.CheckUpdateActivity;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupeditor.modelalbum.ModelAlbumParser;
import com.renvozo.makeup.push.outerpush.PushNotifier;

import java.util.List;

public class TempModuleStub {
    public static List<ModelAlbumBean> parseModelXml() {
        return ModelAlbumParser.parse();
    }

    public static void changeEnvironmentAction() {
        ActivationManager.warmUp();
    }

    public static boolean isShowPreEnvironmentSetting() {
        return ActivationManager.isActivated();
    }

    public static void changeCountrySetting(Country country) {
        CountryChanger.onCountrySelected(country);
    }

    public static void gotoCheckUpdate(Activity activity) {
        activity.startActivity(new Intent(activity, CheckUpdateActivity.class));
    }

    public static void gotoFeedback(Activity activity, final String deeplinkParam) {
        // Acts only while the pending flag is set: it cancels the notification whose id is
        // OPEN_FEEDBACK's type (100) and clears the flag, so repeat calls do nothing.
        if (ModularSettings.isFeedbackPending()) {
            PushNotifier
                    .getInstance()
                    .cancelNotify(PushProtocol.OPEN_FEEDBACK.getType());
            ModularSettings.setFeedbackPending(false);
        }
    }
}
