package com.dalmevio.android.insurance.vendor;

import android.content.Context;

import stat.PageTracker;

/**
 * Page analytics: each activity's resume starts its page and its pause ends it.
 */
public class BaiduStatWrapper {

	public static void onResume(Context context) {
		PageTracker.pageStart(context);
	}

	public static void onPause(Context context) {
		PageTracker.pageEnd(context);
	}
}
