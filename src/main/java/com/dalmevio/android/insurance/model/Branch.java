/*
 * Branch record parsed from JSON, carrying a nested Credit and a paged list of Tag entries.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Branch {

  @Key("address")
  public String address;

  @Key("credit")
  public Credit credit;

  @Key("desc")
  public String desc;

  @Key("id")
  public long id;

  /**
   * Latitude and longitude are kept as strings, so callers must parse them before any numeric use.
   */
  @Key("latitude")
  public String latitude;

  @Key("longitude")
  public String longitude;

  @Key("name")
  public String name;

  @Key("phone_number")
  public String phoneNumber;

  @Key("short_name")
  public String shortName;

  @Key("tags")
  public ListModel<Tag> tags;

  @Key("type")
  public String type;

  @Override
  public String toString() {
    return "todo";
  }
}
