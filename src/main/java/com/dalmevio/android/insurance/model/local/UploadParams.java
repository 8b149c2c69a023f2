/*
 * Form fields for an upload, parsed from JSON, where keys such as AWSAccessKeyId and
 * success_action_status keep their exact server spelling through the Key annotations.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

public class UploadParams {

	@Key("AWSAccessKeyId")
	public String AWSAccessKeyId;

	@Key("OSSAccessKeyId")
	public String OSSAccessKeyId;
	
	@Key("acl")
	public String acl;

	@Key("policy")
	public String policy;

	@Key("success_action_status")
	public String successActionStatus;

	@Key("key")
	public String key;

	@Key("signature")
	public String signature;
	
	/**
	 * Hyphenated JSON keys cannot be Java names, so the annotation maps them to camel-case fields.
	 */
	@Key("Content-Encoding")
	public String contentEncoding;
	
	@Key("Content-Type")
	public String contentType;
	
	@Key("domain")
	public String domain;

}
