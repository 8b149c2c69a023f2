/*
 * Like record parsed from JSON, nesting the liked Card and the User as full objects rather than
 * ids.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Like {

  @Key("card")
  public Card card;

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  @Key("id_str")
  public String idStr;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
