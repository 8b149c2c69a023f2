/*
 * Holds a vehicle record parsed from JSON by the Google client library, where each field takes the
 * value of the key named in its Key annotation.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public final class Vehicle {
	
	@Key("id")
	public long id;

	@Key("brand")
	public String brand;
	
	@Key("car_license")
	public String carLicense;

	@Key("model")
	public String model;
	
	@Key("owner_name")
	public String ownerName;
	
	@Key("city")
	public String city;

	@Key("image_url")
	public String imageUrl;

	/**
	 * Holds several image entries as a ListModel of ImageUrl, alongside the single imageUrl string
	 * above.
	 */
	@Key("image_urls")
	public ListModel<ImageUrl> imageUrls;
	
	@Key("user")
	public User user;

	@Key("created_time")
	public String createdTime;

	@Key("updated_time")
	public String updatedTime;

	@Key("is_active")
	public boolean isActive;

	@Override
	public String toString() {
		return "todo";
	}
}
