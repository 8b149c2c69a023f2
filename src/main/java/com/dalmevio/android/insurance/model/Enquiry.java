/*
 * Enquiry record parsed from JSON, holding vehicle and owner details, a nested BrandInfo and User,
 * and the offers made against it.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;
import com.dalmevio.android.insurance.model.local.BrandInfo;

import java.util.List;

public final class Enquiry {

	@Key("brand")
	public BrandInfo brand;

	@Key("buyer_message")
	public String buyerMessage;

	@Key("car_license_number")
	public String carLicenseNumber;

	@Key("city")
	public String city;

	@Key("content")
	public String content;

	@Key("created_time")
	public String createdTime;

	@Key("engine_number")
	public String engineNumber;

	/**
	 * enquiry_status is numeric while status is a separate string key; the parser fills the two
	 * independently.
	 */
	@Key("enquiry_status")
	public long enquiryStatus;

	@Key("id")
	public long id;

	@Key("is_active")
	public boolean isActive;

	@Key("model")
	public String model;

	@Key("owner_name")
	public String ownerName;

	@Key("status")
	public String status;
	
	@Key("phone_number")
	public String phone_number;
	
	@Key("insurant_name")
	public String insurant_name;
	
	/**
	 * A plain List, unlike the ListModel fields elsewhere, so offers is expected as a bare JSON
	 * array.
	 */
	@Key("offers")
	public List<Offer> offers;

	@Key("user")
	public User user;

	@Key("vehicle_identification_number")
	public String vehicleIdentificationNumber;

	@Override
	public String toString() {
		return "todo";
	}
}
