/*
 * Holds one insurance price-query reply, with each public field filled by the Google HTTP client
 * parser from the JSON key named in its Key annotation.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class QueryResult {
	@Key("status")
	public long status;
	
	@Key("insurance_query_time")
	public long insuranceQueryTime;

	@Key("total_price")
	public String totalPrice;

	@Key("insurance_start_date")
	public String insuranceStartDate;

	@Key("referer_id")
	public String refererId;
	
	@Key("error_msg")
	public String errorMsg;

	
	@Override
	public String toString() {
		return "todo";
	}
}
