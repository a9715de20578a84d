/*
 * Each static method returns if the activity is null and otherwise passes a pair of animation
 * resources to overridePendingTransition. The first resource is the enter animation of the
 * incoming activity and the second is the exit animation of the outgoing one. Android applies the
 * pair to the transition just started or finished, so callers invoke these right after
 * startActivity or finish.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;

import com.renvozo.makeupcore.R;

public class ActivityTransitions {

	public static void noTransition(Activity activity) {
		if (activity == null) {
			return;
		}
		// Zero for both resources turns off the transition animation.
		activity.overridePendingTransition(0, 0);
	}

	public static void slideBottomOut(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.fade_none_300, R.anim.slide_bottom_out);
	}

	public static void slideBottomIn(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fade_none_300);
	}

	public static void fadeIn(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.fade_in_300, R.anim.fade_none_300);
	}

	public static void fadeOut(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.fade_none_300, R.anim.fade_out_300);
	}

	public static void crossFade(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.fade_in_300, R.anim.fade_out_300);
	}

	public static void fadeInSlideRightOut(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.overridePendingTransition(R.anim.fade_in_300, R.anim.slide_right_out);
	}

}
