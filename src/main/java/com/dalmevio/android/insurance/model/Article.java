/*
 * Article record parsed from JSON through @Key-annotated public fields, with a nested User and a
 * paged list of ImageUrl entries.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Article {

  @Key("author_id")
  public long authorId;

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  @Key("image_count")
  public long imageCount;

  @Key("image_url")
  public String imageUrl;

  /**
   * Typed as ListModel, so the JSON value is expected as an object with count, next, previous and
   * results, not a bare array.
   */
  @Key("image_urls")
  public ListModel<ImageUrl> imageUrls;

  @Key("is_active")
  public boolean isActive;

  @Key("meta_description")
  public String metaDescription;

  @Key("meta_keywords")
  public String metaKeywords;

  @Key("summary")
  public String summary;

  @Key("tags")
  public String tags;

  @Key("text")
  public String text;

  @Key("title")
  public String title;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
