package com.renvozo.library.mtpicturecollection.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

final public class PermissionUtils {

	/**
	 * do/while(false) serves as a breakable block. A null context or empty permission gives false.
	 * API 23+ uses checkSelfPermission, and older versions query the package manager for this
	 * package.
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean value = false;
		do {
			if (context == null)
				break;

			if (TextUtils.isEmpty(permission))
				break;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				value = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
				break;
			}

			value = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} while (false);
		return value;
	}

}
