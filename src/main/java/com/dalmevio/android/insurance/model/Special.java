/*
 * Holds a special item parsed from JSON, where each public field takes the value of the key named
 * in its Key annotation.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Special {
	
	@Key("id")
	public long id;

	@Key("title")
	public String title;

	@Key("tags")
	public String tags;

	@Key("summary")
	public String summary;

	@Key("image_url")
	public String imageUrl;

	@Key("created_time")
	public String createdTime;

	@Key("is_active")
	public boolean isActive;

	@Override
	public String toString() {
		return "todo";
	}
}
