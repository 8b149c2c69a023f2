/*
 * Reply for an enquiry request, where the bare Key annotations on status and message use the field
 * names themselves as JSON keys.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

public class EnquiryStatus {

	@Key
	public int status;
	
	@Key
	public String message;

	@Key("enquiry_id")
	public long enquiryId;

	@Key("order_id")
	public long orderId;

	@Key("enquiry_id_str")
	public String enquiryIdStr;

	@Key("order_id_str")
	public String orderIdStr;

}
