/*
 * Runnable that shows the no_update tip through ToastHelper.showTip each time it runs; it keeps
 * its owning CheckUpdateActivity reference.
 */
package com.renvozo.makeup.update;

import com.renvozo.makeup.R;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

class CheckUpdateActivity$3
        implements Runnable {

    final CheckUpdateActivity this$0;

    CheckUpdateActivity$3(CheckUpdateActivity checkupdateactivity) {

        this$0 = checkupdateactivity;
    }

    public void run()

    {
        ToastHelper.showTip(R.string.no_update);
    }
}
