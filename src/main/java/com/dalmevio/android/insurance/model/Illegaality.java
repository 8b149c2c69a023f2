/*
 * Record parsed from JSON in which every key, count included, maps to a String field, so no
 * numeric conversion happens during parsing.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Illegaality {

  @Key("canprocess_msg")
  public String canprocessMsg;

  @Key("car_code")
  public String carCode;

  @Key("car_engine")
  public String carEngine;

  @Key("car_no")
  public String carNo;

  @Key("city_code")
  public String cityCode;

  /**
   * count is text here; callers must parse it themselves before any arithmetic.
   */
  @Key("count")
  public String count;

  @Key("data_source_id")
  public String dataSourceId;

  @Key("department")
  public String department;

  @Key("excutelocation")
  public String excutelocation;

  @Key("latefine")
  public String latefine;

  @Key("location_name")
  public String locationName;

  @Key("locationid")
  public String locationid;

  @Key("reason")
  public String reason;

  @Key("status")
  public String status;

  /**
   * time stays a raw string, with no date parsing applied.
   */
  @Key("time")
  public String time;

  @Key("unique_code")
  public String uniqueCode;

  @Override
  public String toString() {
    return "todo";
  }
}
