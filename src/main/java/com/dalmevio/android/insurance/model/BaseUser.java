/*
 * Holds only the token parsed from JSON; the class is non-final, so it can be extended.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public class BaseUser {

	@Key("token")
	public String token;

	@Override
	public String toString() {
		return "todo";
	}
}
