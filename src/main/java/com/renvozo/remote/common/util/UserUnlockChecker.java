package com.renvozo.remote.common.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserUnlockChecker {

    /**
     * Before N there is no credential-encrypted storage, so the user always counts as unlocked.
     */
    public static boolean isUserUnlocked(Context context) {
        // Direct boot was added in N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Return true since the concept of credential encryption and user unlocking has not
            // been introduced yet and assume encryption is not available.
            return true;
        }

        // The Class-based getSystemService needs API 23, which the N check above already ensures.
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager.isUserUnlocked();
    }
}
