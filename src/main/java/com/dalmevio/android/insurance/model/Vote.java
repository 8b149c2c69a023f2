/*
 * Holds a vote parsed from JSON, carrying its id both as a number and as the string idStr, plus an
 * answerId.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Vote {
	@Key("id")
	public long id;

	@Key("id_str")
	public String idStr;

	@Key("type")
	public String type;

	@Key("answer_id")
	public long answerId;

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
