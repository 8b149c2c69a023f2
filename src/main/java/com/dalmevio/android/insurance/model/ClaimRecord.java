/*
 * Claim record parsed from JSON through @Key fields, linked to a policy and a user by numeric ids.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class ClaimRecord {

  /**
   * claimAmount is a primitive long, so an absent key leaves 0 rather than null.
   */
  @Key("claim_amount")
  public long claimAmount;

  @Key("content")
  public String content;

  @Key("created_time")
  public String createdTime;

  @Key("id")
  public long id;

  @Key("id_card_number")
  public String idCardNumber;

  @Key("insurance_policy_id")
  public long insurancePolicyId;

  @Key("is_active")
  public boolean isActive;

  @Key("phone_number")
  public String phoneNumber;

  /**
   * status is a raw long; this class gives its values no meaning.
   */
  @Key("status")
  public long status;

  @Key("user_id")
  public long userId;

  @Key("user_image_url")
  public String userImageUrl;

  @Key("username")
  public String username;

  @Override
  public String toString() {
    return "todo";
  }
}
