/*
 * Health summary parsed from JSON; records is a single string, kept apart from the numeric
 * record_count.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Health {

  @Key("created_time")
  public String createdTime;

  @Key("record_count")
  public long recordCount;

  @Key("records")
  public String records;

  @Key("updated_time")
  public String updatedTime;

  @Key("user_id")
  public long userId;

  @Override
  public String toString() {
    return "todo";
  }
}
