package com.dalmevio.android.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and boolean values in the app's one preference file. commit writes synchronously, so the
 * next read, or the next start, sees the new value.
 */
public class SharedPreferencesUtil {

	private static final String PREFERENCES_NAME = "insurance";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getSharedPreferencesValue(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean getSharedPreferencesValue(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
}
