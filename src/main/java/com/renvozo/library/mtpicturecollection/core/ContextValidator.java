/*
 * Decides whether a context can still be used. A null context counts as dead, and any context that
 * is not an Activity counts as alive. An Activity must be neither finishing nor, where the API
 * level allows the check, destroyed.
 */
package com.renvozo.library.mtpicturecollection.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ContextValidator {
    /**
     * 判断Context是否是活跃的状态
     */
    public static boolean isContextAlive(Context context) {
        boolean isFinishing = false;
        if (context == null) {//context为空 不活跃
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFinishing = activity.isFinishing();
            if (isFinishing) {//标记finishing 不活跃
                return false;
            }
            // isDestroyed() only exists from API 17, so older devices rely on the finishing flag
            // alone, which is already known to be false at this point.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !isFinishing;
            } else {
                return !activity.isDestroyed();//根据destroyed标记判断
            }
        }
        return true;//不是activity默认认为是活跃的
    }
}
