package com.dalmevio.android.insurance.global;

public class Constants {

	/**
	 * Must stay above the URL fields that concatenate it, since Java initializes static fields in
	 * textual order.
	 */
	private static String domain = "insureapp.example";

	private static String apiVersion = "/api/v1";

	/**
	 * 测试环境
	 */
	private static String baseApiUrlDebug = "http://test1." + domain;

	private static String baseMediaUrlDebug = "http://test.media." + domain;

	/**
	 * 生产环境
	 */
	private static String baseApiUrlRelease = "https://" + domain;

	private static String baseMediaUrlRelease = "https://media." + domain;

	/**
	 * Base REST URL
	 */
	public static String getBaseRestUrl() {
		// Both URL pairs are built once at class load; isRelease only picks which one is returned.
		return Deployment.isRelease ? baseApiUrlRelease : baseApiUrlDebug;
	}

	/**
	 * Base REST URL including the API version
	 */
	public static String getBaseRestUrlByVersion() {
		return getBaseRestUrl() + apiVersion;
	}

	/**
	 * Media URL
	 */
	public static String getBaseMediaUrl() {
		return Deployment.isRelease ? baseMediaUrlRelease : baseMediaUrlDebug;
	}

	/**
	 * get the upload file url of specific key
	 * 
	 * @param key
	 *            the key of the uploaded file
	 * @return the media url of the file
	 */
	public static String getUploadFileUrl(String key) {
		// A key "a.jpg" gives the media base plus "/a.jpg"; a key starting with "/" produces a
		// double slash.
		return getBaseMediaUrl() + "/" + key;
	}

}
