package com.ixtevia;

import java.util.ArrayList;

/**
 * Values the profile and the remove-ads screens share.
 */
public class AppConfig {

	// The device's profiles as MainActivity last loaded them.
	public static ArrayList<Person> userProfiles = new ArrayList<Person>();

	// Gateway base URLs, settings that point at this machine.
	public static String gatewayUrl = GlobalVars.comm_d_m;
	public static String balanceGatewayUrl = GlobalVars.comm_d_m;

	// The same device and user as GlobalVars.
	public static String autoCoding = GlobalVars.db_id;
	public static String deviceUid = GlobalVars.dev_uid;
	public static Person currentUser = new Person();
	public static String countryCode = "";

	// The coin balance; "" until BalanceRefresher has fetched it.
	public static String balance = "";
}
