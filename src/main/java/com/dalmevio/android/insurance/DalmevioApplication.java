/*
 * Holds the signed-in user's session in static fields shared by the whole process. onCreate
 * restores the token and profile fields from shared preferences. After that, the static setters
 * and getters let any screen read or replace them. The login flag and the error-code map live only
 * in memory, and the map is filled lazily by the first base activity to be created.
 */
package com.dalmevio.android.insurance;

import android.app.Application;
import android.text.TextUtils;

import com.dalmevio.android.insurance.util.SharedPreferencesUtil;
import com.dalmevio.app.framework.util.HttpUtils;

import java.util.Map;

public class DalmevioApplication extends Application {

	/**
	 * Login state comes only from whether a token was stored, and the flag stays false until
	 * initApp runs.
	 */
	private static boolean loginFlag = false;
	
	private static String userId;
	
	private static String portraitUrl;
	
	private static String nickName;
	
	private static String userName;
	
	/**
	 * The city code and name are never restored at startup, so they stay null until their setters
	 * are called.
	 */
	private static String lbsCityCode;
	
	private static String lbsCityName;
	
	/**
	 * Stays null until the first BaseInsuranceActivity creates it, so readers must check for null.
	 */
	private static Map<String, String> errorMap = null;
	
	/**
	 * 询价中，报价中状态
	 */
	public static final int COMPARE_STATUS_ENQUIRY = 0;
	
	/**
	 * 询价进行中，可进入报价列表
	 */
	public static final int COMPARE_STATUS_OFFERWAITTING = 1;
	
	/**
	 * 报价结束，可进入报价列表
	 */
	public static final int COMPARE_STATUS_OFFERLIST = 2;
	
	/**
	 * 跳转到订单列表
	 */
	public static final int COMPARE_STATUS_ORDERWAITTING = 3;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
	}

	private void initApp() {
		// An empty stored token counts as signed out. A non-empty one is handed to HttpUtils
		// before the flag is set to true.
		String tmpToken = SharedPreferencesUtil.getSharedPreferencesValue(
				getApplicationContext(),
				"token", "");
		if (TextUtils.isEmpty(tmpToken)) {
			setLogin(false);
		} else {
			HttpUtils.setAuthorizationCode(tmpToken);
			setLogin(true);
		}
		
		// Each profile field falls back to an empty string rather than null when nothing was saved
		// under its key.
		userId = SharedPreferencesUtil.getSharedPreferencesValue(
				getApplicationContext(),
				"userid", "");
		
		userName = SharedPreferencesUtil.getSharedPreferencesValue(
				getApplicationContext(),
				"username", "");
		
		nickName = SharedPreferencesUtil.getSharedPreferencesValue(
				getApplicationContext(),
				"nickname", "");
		
		portraitUrl = SharedPreferencesUtil.getSharedPreferencesValue(
				getApplicationContext(),
				"portraiturl", "");
	}
	
	/**
	 * Changes only the in-memory flag; storing or clearing the token in preferences is left to the
	 * caller.
	 */
	public static void setLogin(boolean login) {
		DalmevioApplication.loginFlag = login;
	}
	
	public static boolean hasLogin() {
		return DalmevioApplication.loginFlag;
	}
	
	public static void setUserId(String userId) {
		DalmevioApplication.userId = userId;
	}

	public static String getCurrentUserId() {
		return DalmevioApplication.userId;
	}
	
	public static void setPortraitUrl(String portraitUrl) {
		DalmevioApplication.portraitUrl = portraitUrl;
	}

	public static String getPortraitUrl() {
		return DalmevioApplication.portraitUrl;
	}
	
	public static void setNickName(String nickName) {
		DalmevioApplication.nickName = nickName;
	}
	
	public static String getNickName() {
		return DalmevioApplication.nickName;
	}
	
	public static void setUserName(String userName) {
		DalmevioApplication.userName = userName;
	}
	
	public static String getUserName() {
		return DalmevioApplication.userName;
	}
	
	public static String getLbsCityCode() {
		return lbsCityCode;
	}

	public static void setLbsCityCode(String lbsCityCode) {
		DalmevioApplication.lbsCityCode = lbsCityCode;
	}

	public static String getLbsCityName() {
		return lbsCityName;
	}

	public static void setLbsCityName(String lbsCityName) {
		DalmevioApplication.lbsCityName = lbsCityName;
	}
	
	public static Map<String, String> getErrorMap() {
		return errorMap;
	}

	public static void setErrorMap(Map<String, String> errorMap) {
		DalmevioApplication.errorMap = errorMap;
	}
}
