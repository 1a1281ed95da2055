package com.ixtevia;

/**
 * A user profile of this device.
 */
public class Person {
	public String dataId = "";
	public String nickname = "";
	public String address = "";
	public String email = "";
	public String picture = "";
	public String pictureFromAssets = "";
	public String base64Picture = "";
	public String gender = "";
}
