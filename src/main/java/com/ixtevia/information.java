/*
 * Holds the ad banner unit id as one shared constant.
 */
package com.ixtevia;

/**
 * Ad settings.
 */
public class information {
	public static final String admob_banner_id = "ca-app-pub-0000000000000000/0000000000";
}
