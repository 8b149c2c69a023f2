/*
 * Holds a tag record filled by the Google client parser from the JSON names in its Key
 * annotations, with a nested User.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Tag {
	@Key("id")
	public long id;

	@Key("name")
	public String name;

	@Key("type")
	public String type;

	@Key("user")
	public User user;

	@Key("created_time")
	public String createdTime;

	@Key("image_url")
	public String imageUrl;

	@Key("is_active")
	public boolean isActive;

	@Override
	public String toString() {
		return "todo";
	}
}
