/*
 * Mutable static switches; logEnabled copies !isRelease once at class load, not on later changes.
 */
package com.dalmevio.android.insurance.global;

/**
 * For global settings
 * 
 */
public class Deployment {

	public static boolean isRelease = true;

	public static boolean showLoading = true;

	public static boolean showGuide = true;

	public static boolean logEnabled = !isRelease;

}
