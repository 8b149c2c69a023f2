/*
 * Insurance item record parsed from JSON, referenced by Product through its paged insurances list.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Insurance {

  @Key("company_id")
  public long companyId;

  @Key("created_time")
  public String createdTime;

  @Key("description")
  public String description;

  @Key("id")
  public long id;

  @Key("image_url")
  public String imageUrl;

  @Key("is_active")
  public boolean isActive;

  @Key("name")
  public String name;

  @Key("options")
  public String options;

  /**
   * price is a primitive long, so a missing key yields 0 rather than null.
   */
  @Key("price")
  public long price;

  @Key("sku_id")
  public long skuId;

  @Key("type")
  public String type;

  @Key("user_id")
  public long userId;

  @Key("user_image_url")
  public String userImageUrl;

  @Key("username")
  public String username;

  /**
   * validityPeriod is numeric, and this class does not fix its unit.
   */
  @Key("validity_period")
  public long validityPeriod;

  @Override
  public String toString() {
    return "todo";
  }
}
