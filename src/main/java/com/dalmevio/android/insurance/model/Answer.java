/*
 * JSON-mapped answer record: each @Key names the JSON field that the parser writes into the public
 * field beside it, and absent keys leave Java defaults.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Answer {

  @Key("created_time")
  public String createdTime;

  @Key("downvote_count")
  public long downvoteCount;

  @Key("id")
  public long id;

  @Key("is_active")
  public boolean isActive;

  @Key("question_id")
  public long questionId;

  @Key("text")
  public String text;

  @Key("upvote_count")
  public long upvoteCount;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
