/*
 * Serializable province parsed from JSON with its state, name and code, nesting its cities as a
 * ListModel of City entries.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;
import com.dalmevio.android.insurance.model.ListModel;

import java.io.Serializable;

public class Province implements Serializable {

	private static final long serialVersionUID = -2250265394193756901L;
	@Key("state")
	public int state;
	@Key("name")
	public String name;
	@Key("code")
	public int code;
	@Key("cities")
	public ListModel<City> cities;

}
