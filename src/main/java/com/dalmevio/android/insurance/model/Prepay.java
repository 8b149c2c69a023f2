/*
 * Prepay record parsed from JSON, linked to an order by the numeric order_id and holding string
 * identifiers and a code URL.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Prepay {

  @Key("code_url")
  public String codeUrl;

  @Key("id")
  public long id;

  @Key("mch_id")
  public String mchId;

  @Key("open_id")
  public String openId;

  @Key("order_id")
  public long orderId;

  @Key("prepay_id")
  public String prepayId;

  @Override
  public String toString() {
    return "todo";
  }
}
