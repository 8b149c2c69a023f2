/*
 * Card record parsed from JSON, with counters as long, a nested User and a paged ImageUrl list.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Card {

  @Key("caption")
  public String caption;

  /**
   * Counts are primitive longs, so a missing key reads as 0 and can't be told apart from a real
   * zero.
   */
  @Key("comment_count")
  public long commentCount;

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  /**
   * id and id_str are separate JSON keys; idStr is not derived from id, so the two are filled
   * independently.
   */
  @Key("id_str")
  public String idStr;

  @Key("image_count")
  public long imageCount;

  @Key("image_url")
  public String imageUrl;

  @Key("image_urls")
  public ListModel<ImageUrl> imageUrls;

  @Key("is_active")
  public boolean isActive;

  @Key("like_count")
  public long likeCount;

  @Key("object_id")
  public long objectId;

  @Key("player")
  public String player;

  @Key("repost_count")
  public long repostCount;

  @Key("site")
  public String site;

  @Key("stream")
  public String stream;

  @Key("tags")
  public String tags;

  @Key("tips")
  public String tips;

  @Key("type")
  public String type;

  @Key("url")
  public String url;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
