/*
 * Holds one brand parsed from JSON: its id, its name and its image URL.
 */
package com.dalmevio.android.insurance.model.local;

import com.google.api.client.util.Key;

public class BrandInfo {

	@Key("id")
	public int id;

	@Key("name")
	public String name;

	@Key("image_url")
	public String image_url;
}
