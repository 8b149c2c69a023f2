/*
 * Flat company record parsed from JSON via @Key fields, with no nested objects and only id
 * numeric.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Company {

  @Key("address")
  public String address;

  @Key("host")
  public String host;

  @Key("id")
  public long id;

  @Key("name")
  public String name;

  @Key("phone_number")
  public String phoneNumber;

  @Override
  public String toString() {
    return "todo";
  }
}
