/*
 * Holds a video record parsed from JSON, where each public field maps to the key named in its Key
 * annotation and the owner is a nested User.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Video {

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
	
	/**
	 * The url, the stream and the four player keys are all held as raw strings, and nothing here
	 * parses or checks them.
	 */
	@Key("url")
	public String url;
	
	@Key("stream")
	public String stream;
	
	@Key("player")
	public String player;
	
	@Key("player_y")
	public String playerY;
	
	@Key("player_q")
	public String playerQ;
	
	@Key("player_i")
	public String playerI;
	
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
