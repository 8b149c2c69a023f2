package com.dalmevio.android.insurance.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user as the server sends it. Serializable so the profile editors can take it in an Intent;
 * token belongs to BaseUser, which is not Serializable, so it does not travel with it.
 */
public class User extends BaseUser implements Serializable {

	private static final long serialVersionUID = 3937442613372586651L;

	@Key("id")
	public long id;

	@Key("username")
	public String username;

	@Key("nickname")
	public String nickname;

	/**
	 * "m" or "f".
	 */
	@Key("gender")
	public String gender;

	@Key("image_url")
	public String imageUrl;

	@Key("id_card_number")
	public String idCardNumber;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * The editable profile fields, as the form of PUT users/&lt;id&gt;/.
	 */
	public Map<String, String> getPutData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("nickname", nickname);
		data.put("gender", gender);
		data.put("image_url", imageUrl);
		return data;
	}
}
