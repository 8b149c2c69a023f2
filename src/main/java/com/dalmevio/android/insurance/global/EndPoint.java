package com.dalmevio.android.insurance.global;

import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.util.EncoderUtil;

/**
 * The end-point factory to take charge of creating those url used to request
 * servers.
 * 
 */
public class EndPoint {

	/**
	 * Get the common url for request
	 * 
	 * @param endPoint
	 *            the path relative to the base url
	 * @return the full url
	 */
	public static String getRequestUrl(String endPoint) {
		// A separator is added only when missing, so "orders/" and "/orders/" both give base +
		// "/orders/". A null endPoint throws.
		StringBuffer buf = new StringBuffer();
		buf.append(Constants.getBaseRestUrl());
		if (!endPoint.startsWith("/"))
			buf.append("/");
		buf.append(endPoint);

		return buf.toString();
	}

	/**
	 * Get the common url for request by project version
	 * 
	 * @param endPoint
	 *            the path relative to the versioned base url
	 * @return the full url
	 */
	public static String getRequestUrlByVersion(String endPoint) {
		// Same joining rule, but after the "/api/v1" prefix.
		StringBuffer buf = new StringBuffer();
		buf.append(Constants.getBaseRestUrlByVersion());
		if (!endPoint.startsWith("/"))
			buf.append("/");
		buf.append(endPoint);

		return buf.toString();
	}

	/**
	 * Sign-in request
	 */
	public static String getSigninUrl() {

		// Uses the unversioned base, unlike most endpoints here.
		return Constants.getBaseRestUrl() + "/api-token-auth/";

	}

	/**
	 * Check enquiry request
	 */
	public static String getCheckEnquiryUrl() {

		return Constants.getBaseRestUrlByVersion() + "/check_enquiry/";

	}
	public static String getBrandListUrl() {

		return Constants.getBaseRestUrlByVersion() + "/brands/";

	}

	/**
	 * Order list of the current user
	 */
	public static String getOrderListUrl() {
		// The user id is read from DalmevioApplication.getCurrentUserId() at call time, so the URL must
		// be rebuilt after the user changes.
		return Constants.getBaseRestUrlByVersion() + "/users/"
				+ DalmevioApplication.getCurrentUserId() + "/orders/";
	}

	/**
	 * Order detail request
	 * 
	 * @param orderId
	 */
	public static String getOrderDetailUrl(String orderId) {
		// orderId is inserted as given and must already be a valid path segment.
		return Constants.getBaseRestUrlByVersion() + "/orders/" + orderId
				+ "/";
	}
	/**
	 * Offer list of an enquiry
	 * 
	 * @param enquiryId
	 */
	public static String getEnquiryOfferListUrl(long enquiryId) {
		return Constants.getBaseRestUrlByVersion() + "/enquiries/" + enquiryId
				+ "/offers/";
	}
	/**
	 * Offer detail request
	 * 
	 * @param offerId
	 */
	public static String getEnquiryOfferDetailUrl(String offerId) {
		return Constants.getBaseRestUrlByVersion() + "/offers/" + offerId
				+ "/";
	}
	/**
	 * Upload parameters for S3
	 * 
	 * @param fileName
	 */
	public static String getUploadToS3Url(String fileName) {
		// The file name goes through EncoderUtil.encode before becoming the filename query value;
		// the base is unversioned.
		String encode = EncoderUtil.encode(fileName);
		return Constants.getBaseRestUrl() + "/upload_params/s3/"
				+ "?filename=" + encode;
	}
	/**
	 * Upload parameters for OSS
	 * 
	 * @param fileName
	 */
	public static String getUploadToOSSUrl(String fileName) {
		String encode = EncoderUtil.encode(fileName);
		return Constants.getBaseRestUrl() + "/upload_params/oss/"
				+ "?filename=" + encode;
	}
	/**
	 * Cancel enquiry request
	 * 
	 * @param enquiryId
	 */
	public static String getEnquiryCanceledUrl(long enquiryId) {
		// Same path as a single enquiry resource; the cancel action is not part of the URL.
		return Constants.getBaseRestUrlByVersion() + "/enquiries/" + enquiryId
				+ "/";
	}
	/**
	 * Start enquiry request
	 */
	public static String getEnquiryStartUrl() {
		// Collection paths here keep the trailing slash; dropping it changes the requested path.
		return Constants.getBaseRestUrlByVersion() + "/enquiries/";
	}

	/**
	 * Create order request
	 */
	public static String getCreateOrderUrl() {
		return Constants.getBaseRestUrlByVersion() + "/orders/";
	}

	/**
	 * Modify password request
	 * 
	 * @param userId
	 */
	public static String getModifyPasswordUrl(String userId) {
		return Constants.getBaseRestUrlByVersion() + "/users/" + userId + "/password/";
	}

	/**
	 * Send mobile message request
	 */
	public static String getSendSmsUrl() {
		return Constants.getBaseRestUrlByVersion() + "/send_sms/";
	}

	/**
	 * Register user request
	 */
	public static String geRegisterUserUrl() {
		return Constants.getBaseRestUrlByVersion() + "/users/";
	}

	/**
	 * reset password request
	 */
	public static String geResetPwdUrl() {
		return Constants.getBaseRestUrlByVersion() + "/repassword/";
	}

	/**
	 * get user info request
	 */
	public static String geUserInfoUrl(String userid) {
		return Constants.getBaseRestUrlByVersion() + "/users/" + userid + "/";
	}

	/**
	 * get cities info request
	 */
	public static String geCitiesUrl() {
		return Constants.getBaseRestUrlByVersion() + "/provinces/";
	}

}
