// Stand-in for the maker's camera SDK: the session a camera runs in (its host's context).
package com.renvozo.library.camera.listener;

import android.content.Context;

public class CameraSession {
    private final Context mContext;

    public CameraSession(Context context) {
        mContext = context;
    }

    /**
     * @return the host's context, or null when the camera has no host view.
     */
    public Context c() {
        return mContext;
    }
}
