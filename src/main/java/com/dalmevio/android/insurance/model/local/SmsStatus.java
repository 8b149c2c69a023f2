/*
 * Reply to an SMS request, holding a code, a reason text and a result number.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

public class SmsStatus {
	@Key("code")
	public int code;
	@Key("reason")
	public String reason;
	@Key("result")
	public int result;
}
