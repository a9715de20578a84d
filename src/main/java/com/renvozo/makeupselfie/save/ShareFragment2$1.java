/*
 * Click listener that closes the share panel by calling the fragment's OnShareCloseListener, and
 * does nothing when none is set.
 */
package com.renvozo.makeupselfie.save;

import android.view.View;

class ShareFragment2$1 implements View.OnClickListener {
    final ShareFragment2 fragment;

    ShareFragment2$1(ShareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ShareFragment2.getListener(fragment) != null) {
            ShareFragment2.getListener(fragment).onClose();
        }

    }
}
