/*
 * Checked-change listener that writes the switch state straight into DownloadSettings through
 * setIsAllowTransformDataService, holding its owning CheckUpdateActivity in this$0.
 */
package com.renvozo.makeup.update;

import android.widget.CompoundButton;

import com.renvozo.makeup.service.download.DownloadSettings;

class CheckUpdateActivity$1 implements CompoundButton.OnCheckedChangeListener {
    final CheckUpdateActivity this$0;

    CheckUpdateActivity$1(CheckUpdateActivity checkupdateactivity) {
        this$0 = checkupdateactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        DownloadSettings.setIsAllowTransformDataService(flag);
    }
}
