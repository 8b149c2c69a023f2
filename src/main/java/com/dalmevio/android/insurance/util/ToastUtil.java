/*
 * Wraps Toast.makeText and shows the toast at once, mapping the class's own SHORT and LONG
 * constants to Toast durations.
 */
package com.dalmevio.android.insurance.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static final int SHORT = 0;
	public static final int LONG = 1;

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text, int type) {
		// SHORT and any unknown type fall back to the short duration; only LONG gives the long
		// one.
		if (type == SHORT)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		else if (type == LONG)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
