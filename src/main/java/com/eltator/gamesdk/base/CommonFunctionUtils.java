/*
 * Returns the application label that the package manager resolves, as a String.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

public class CommonFunctionUtils {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
