/*
 * Named group of insurances parsed from JSON, with the insurances array held as a ListModel of
 * InsurancePair.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;
import com.dalmevio.android.insurance.model.ListModel;

public class InsuranceGroup {
	@Key("name")
	public String name;

	@Key("insurances")
	public ListModel<InsurancePair> insurancePairList;

}
