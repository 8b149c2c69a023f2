/*
 * Serializable city record parsed from JSON, whose fixed serialVersionUID keeps stored instances
 * readable after compatible class changes.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = -7571783988073488413L;

	@Key("state")
	public int state;
	@Key("name")
	public String name;
	@Key("code")
	public int code;
}
