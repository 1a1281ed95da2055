package com.ixtevia;

/**
 * Values the search screen shares: the selected country, the gateway and this device.
 */
public class GlobalVars {

	// The country shown in the search screen's txt_ccode; "All" searches every country.
	public static String currentCountryISO_ccode = "All";
	public static String currentCountryISO = "all";

	// Gateway base URL, a setting that points at this machine.
	public static String comm_d_m = "http://localhost:8080";

	// This device and its user, the same ones AppConfig names.
	public static String db_id = "1";
	public static String dev_uid = "ixtevia-device";
	public static String app_version = "1.0";
	public static String device_name = android.os.Build.MODEL;

	public static String coins_balance = "";
}
