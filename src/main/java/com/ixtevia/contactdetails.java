/*
 * Carries one search result as public strings, all defaulting to "", and is Serializable so a
 * whole result can travel in an intent extra, as QuoteDialogActivity reads it.
 */
package com.ixtevia;

import java.io.Serializable;

/**
 * One person found by a search, as the gateway sends it.
 */
public class contactdetails implements Serializable {
	/**
	 * A fixed serialization version, so a serialized instance reads back as this class.
	 */
	private static final long serialVersionUID = 1L;

	public String id = "";
	public String Name = "";
	public String Phone = "";
	public String Address = "";
	public String Country = "";
	public String Job = "";
	public String Gender = "";
	public String countryflag = "";
	public String email = "";
	public String avatar = "";
	public String profilebackground = "";
	public String addedtomyFavorite = "";
	public String avatar_downloaded = "";
	public String facebook = "";
	public String linkedin = "";
	public String twitter = "";
	public String CountryCode = "";
	public String cid = "";
	public String isverified = "";
	public String isvip = "";
	public String usedcontacts = "";
	public String curlevel = "";
	public String lastlocation = "";
	public String distancefar = "";
	public String iniPhone = "";
	public String islocked = "";
}
