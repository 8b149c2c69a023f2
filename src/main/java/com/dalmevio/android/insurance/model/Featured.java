/*
 * Featured entry parsed from JSON with title, summary and image fields, a nested User and a paged
 * ImageUrl list.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Featured {

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  @Key("image_url")
  public String imageUrl;

  @Key("image_urls")
  public ListModel<ImageUrl> imageUrls;

  @Key("is_active")
  public boolean isActive;

  /**
   * objectId is a primitive long, so a missing object_id reads as 0.
   */
  @Key("object_id")
  public long objectId;

  @Key("summary")
  public String summary;

  @Key("tags")
  public String tags;

  @Key("title")
  public String title;

  @Key("type")
  public String type;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
