/*
 * Single-field element wrapping one image_url string, used as the results type of
 * ListModel<ImageUrl>.
 */
package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

public class ImageUrl {
	
	@Key("image_url")
	public String imageUrl;

}
