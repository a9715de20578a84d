/*
 * Runnable that parses the PushData version as an integer and asks CheckUpdateActivity.isUpToDate
 * about it. It shows the update dialog through UpdateController only when that check is false.
 */
package com.renvozo.makeup.update;

import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.UpdateController;

class CheckUpdateActivity$4
        implements Runnable {

    final CheckUpdateActivity this$0;

    CheckUpdateActivity$4(CheckUpdateActivity checkupdateactivity, PushData pushdata) {

        this$0 = checkupdateactivity;
        pushData = pushdata;
    }

    final PushData pushData;

    public void run() {
        // Integer.valueOf throws NumberFormatException for a non-numeric version, and run does not
        // catch it.
        int pushVersion = Integer.valueOf(pushData.version);
        if (CheckUpdateActivity.isUpToDate(this$0, pushVersion)) {
            return;
        } else {
            UpdateController.showUpdateDialog(this$0, pushData, false);
        }
    }
}
