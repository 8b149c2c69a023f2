/*
 * Comment record parsed from JSON; id and id_str fill separate fields, and user is a nested User
 * object.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Comment {

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  @Key("id_str")
  public String idStr;

  @Key("like_count")
  public long likeCount;

  @Key("text")
  public String text;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
