/*
 * One insurance name with its options text, read from the JSON key named options.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

public class InsurancePair {
	@Key("name")
	public String name;

	@Key("options")
	public String option;
}
