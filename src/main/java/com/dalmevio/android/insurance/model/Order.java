/*
 * Order record parsed from JSON, tying together a user, an offer and a nested Product with payment
 * and status fields.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Order {

  @Key("agent_id")
  public long agentId;

  @Key("bank_type")
  public String bankType;

  @Key("buyer_message")
  public String buyerMessage;

  @Key("car_license_number")
  public String carLicenseNumber;

  @Key("created_time")
  public String createdTime;

  @Key("fee_type")
  public String feeType;

  @Key("flight_number")
  public String flightNumber;

  @Key("id")
  public long id;

  @Key("id_card_number")
  public String idCardNumber;

  @Key("id_str")
  public String idStr;

  /**
   * insurancePolicies is typed as String, as is prepayList below, not as lists of InsurancePolicy
   * or Prepay.
   */
  @Key("insurance_policies")
  public String insurancePolicies;

  @Key("is_active")
  public boolean isActive;

  @Key("name")
  public String name;

  /**
   * offerId links to an Offer by id only; the offer itself is not nested.
   */
  @Key("offer_id")
  public long offerId;

  @Key("phone_number")
  public String phoneNumber;

  @Key("prepay_list")
  public String prepayList;

  @Key("product")
  public Product product;

  @Key("quantity")
  public long quantity;

  @Key("remark")
  public String remark;

  @Key("start_time")
  public String startTime;

  @Key("status")
  public long status;

  /**
   * totalFee is a primitive long; an absent key leaves 0.
   */
  @Key("total_fee")
  public long totalFee;

  @Key("trade_type")
  public long tradeType;

  @Key("updated_time")
  public String updatedTime;

  @Key("user")
  public User user;

  @Override
  public String toString() {
    return "todo";
  }
}
