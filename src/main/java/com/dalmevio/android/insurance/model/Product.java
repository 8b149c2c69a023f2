/*
 * Product record parsed from JSON with price, inventory, a nested User and its insurances as a
 * paged ListModel.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Product {

  @Key("created_time")
  public String createdTime;

  @Key("description")
  public String description;

  @Key("id")
  public long id;

  @Key("image_url")
  public String imageUrl;

  /**
   * Expected as a paged object with results, not a bare array.
   */
  @Key("insurances")
  public ListModel<Insurance> insurances;

  @Key("inventory")
  public long inventory;

  @Key("is_active")
  public boolean isActive;

  @Key("name")
  public String name;

  @Key("price")
  public long price;

  @Key("type")
  public String type;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
