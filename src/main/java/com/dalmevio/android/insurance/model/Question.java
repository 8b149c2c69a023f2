/*
 * Holds a question record parsed from JSON, where each public field maps to its Key-annotated name
 * and the author is a nested User.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Question {
	@Key("id")
	public long id;

	@Key("title")
	public String title;

	@Key("tags")
	public String tags;

	@Key("summary")
	public String summary;

	@Key("user")
	public User user;

	@Key("created_time")
	public String createdTime;

	@Key("is_active")
	public boolean isActive;

	@Override
	public String toString() {
		return "todo";
	}
}
