/*
 * Vibrates the device only while a user preference allows it, stored as isNeedVibrate in the
 * default shared preferences. The static field mirrors the last value read or written.
 */
package com.dalmevio.android.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {
	public static boolean isNeedVibrate = true;
	
	public static void Vibrate(Context context,long milliseconds){
		// The preference is read again on every call and defaults to true when it was never set.
		if(getIsNeedVibrate(context)){
			Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
	}
	public static void Vibrate(Context context,long[] pattern,boolean isRepeat){
		if(getIsNeedVibrate(context)){
			Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);	
			// Repeating restarts from pattern index 1; -1 plays the pattern once.
			vib.vibrate(pattern,isRepeat ? 1 : -1);
		}
	}
	public static void setIsNeedVibrate(Context ctx,boolean isNeed){
		isNeedVibrate = isNeed;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedVibrate", isNeedVibrate);
		// commit writes synchronously before returning.
		editor.commit();
	}
	public static boolean getIsNeedVibrate(Context ctx){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		isNeedVibrate = sp.getBoolean("isNeedVibrate", true);
		return isNeedVibrate;
	}
}
