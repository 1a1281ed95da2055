/*
 * Posts a request body to a URL on a background thread, then turns the JSON reply into a
 * CallerDetails record published through CallerDetails.setSelf_object. onPreExecute sets the
 * static curprogress flag to "busy". doInBackground leaves either the raw reply in Content or an
 * exception message in Error. onPostExecute runs back on the UI thread, picks a branch from those
 * two fields, publishes a record and sets curprogress to "ready". Reply entries whose country code
 * plus phone isn't yet in the local callers database are inserted there.
 */
package com.ixtevia;

import android.content.Context;
import android.os.AsyncTask;

import com.google.analytics.tracking.android.Log;
import com.ixtevia.local.CallerDetails;
import com.ixtevia.local.CallersDataSource;
import com.ixtevia.service.ixteviaService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongOperation extends AsyncTask<String, Void, Void> {
	/**
	 * Set only when the request throws. The exception message can itself be null, and then Error
	 * stays null and onPostExecute falls through to the Content == null branch.
	 */
	private String Error = null;
	private String Content;
	String data = "";
	int sizeData = 0;
	Context context;
	public static String curprogress = ""; 

	public LongOperation(Context c) {
		context = c;
	}

	protected void onPreExecute() {
		curprogress = "busy"; 
	}

	// Call after onPreExecute method
	protected Void doInBackground(String... urls) {

		/************ Make Post Call To Web Server ***********/
		BufferedReader reader = null;
		// Send data
		try {

			// Defined URL where to send data
			URL url = new URL(urls[0]);

			// Send POST data request

			String sentdata = urls[1];
			// urls[0] is the endpoint and urls[1] the body, written as-is. A missing element
			// throws ArrayIndexOutOfBoundsException, which the catch below turns into Error.
			URLConnection conn = url.openConnection();
			// With doOutput set, an HTTP connection sends the body as a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());

			wr.write(sentdata);

			wr.flush();
			wr.close();

			// Get the server response

			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// readLine strips line terminators and nothing is added in their place, so a two-line
			// reply {"t": and []} is stored as {"t":[]}.
			StringBuilder sb = new StringBuilder();
			String line = null;

			// Read Server Response
			while ((line = reader.readLine()) != null) {
				// Append server response in string
				sb.append(line + "");
			}

			// Append Server Response To Content String
			Content = sb.toString();
		} catch (Exception ex) {
			// Content stays null here. A non-null message leads to the error branch, a null one to
			// the Content == null branch, and both publish the same placeholder.
			Error = ex.getMessage();
		} finally {
			try {

				reader.close();
			}

			catch (Exception ex) {
			}
		}

		return null;
	}
 
	protected void onPostExecute(Void unused) {

		// One CallerDetails is reused. The success loop overwrites it with each array element in
		// turn, so the last element is what remains published.
		CallerDetails CD = new CallerDetails();

		// Every fallback branch fills the same placeholder fields. It keeps the dialed number from
		// ixteviaService.Last_Call_Number as Phone when that number is set.
		if (Error != null) {
			CD.AutoCoding = "0";
			CD.Name = "Couldn't be resolved";
			CD.address = "";
			CD.Phone = "";

			if(ixteviaService.Last_Call_Number!=null){
				CD.Phone = ixteviaService.Last_Call_Number;
			}

			CD.countryflag = "";
			CD.CountryCode = "";
			CD.avatarimg = "";
			CD.email = "";
			CD.gender = "";

			CallerDetails.setSelf_object(CD);
			curprogress = "ready";
		} else {

			/****************** Start Parse Response JSON Data *************/

			JSONObject jsonResponse;

			try {

				if (Content != null) {
					if (Content != ""){
						jsonResponse = new JSONObject(Content);
					}
					else
					{
						CD.AutoCoding = "0";
						CD.Name = "Couldn't be resolved";
						CD.address = "";
						CD.Phone = "";
						if(ixteviaService.Last_Call_Number!=null){
							CD.Phone = ixteviaService.Last_Call_Number;
						}
						CD.countryflag = "";
						CD.CountryCode = "";
						CD.avatarimg = "";
						CD.email = "";
						CD.gender = "";

						CallerDetails.setSelf_object(CD); 
						curprogress = "ready";
						return;
					}

					/********* Process each JSON Node ************/

					int lengthJsonArr = 0;

					/****** Get Object for each JSON node.***********/
					// getJSONArray throws JSONException when "t" is missing or not an array, and
					// the catch below fills the "Couldn't be resolved" placeholder.
					JSONArray jsonMainNode = jsonResponse.getJSONArray("t");
					lengthJsonArr = jsonMainNode.length();
					// An empty "t" array is a reply with no match. It is reported as "Couldn't be
					// found" instead of "Couldn't be resolved", and the loop below does not run.
					if (lengthJsonArr == 0) {

						CD.AutoCoding = "0";
						CD.Name = "Couldn't be found";
						CD.address = "";
						CD.Phone = "";
						if(ixteviaService.Last_Call_Number!=null){
							CD.Phone = ixteviaService.Last_Call_Number;
						}
						CD.countryflag = "";
						CD.CountryCode = "";
						CD.avatarimg = "";
						CD.email = "";
						CD.gender = "";

						CallerDetails.setSelf_object(CD); 
						curprogress = "ready"; 

					}
					for (int i = 0; i < lengthJsonArr; i++) {


						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						CD.AutoCoding = jsonChildNode.optString("ID").toString();
						CD.Name = jsonChildNode.optString("Name").toString();
						CD.address = jsonChildNode.optString("Address").toString();
						CD.Phone = jsonChildNode.optString("Phone").toString();
						CD.countryflag = jsonChildNode.optString("countryflag").toString();
						CD.CountryCode = jsonChildNode.optString("CountryCode").toString();
						// The picture path joins the reply's top-level rcpicpath with this
						// element's avatar, e.g. "pics/" and "a.jpg" give "pics/a.jpg". optString
						// returns "" for a missing key, so either part may be empty.
						CD.avatarimg = jsonResponse.optString("rcpicpath") + jsonChildNode.optString("avatar").toString();
						CD.email = jsonChildNode.optString("email").toString();
						CD.gender = jsonChildNode.optString("Gender").toString();

						if(CD.inline_result_phone == ""){
							CD.inline_result_phone = CD.CountryCode + CD.Phone;
						}

						// The lookup key is country code followed by phone, e.g. "44" and "7700"
						// give "447700". This string also becomes inline_result_phone and the
						// stored phone.
						String searched_phone = CD.CountryCode + CD.Phone;

						CD.inline_result_phone = searched_phone;

						CallerDetails.setSelf_object(CD);
						// The database is opened and closed once per element. A row is created
						// only when searchbyphone finds nothing for the key, so repeated lookups
						// add no duplicate.
						CallersDataSource datasource = new CallersDataSource(context);
						datasource.open();
						if(datasource.searchbyphone(searched_phone) == null){

							CallerDetails srv_CD = CallerDetails.getSelf_object();

							datasource.createCaller(srv_CD.AutoCoding, searched_phone, srv_CD.Name, srv_CD.address, srv_CD.countryflag, srv_CD.CountryCode, srv_CD.avatarimg, srv_CD.email, srv_CD.gender);
						
							
							Log.v(searched_phone + " Added.");
						}
						datasource.close();

						curprogress = "ready";
					}
				} else {

					CD.AutoCoding = "0";
					CD.Name = "Couldn't be resolved";
					CD.address = "";
					CD.Phone = "";
					if(ixteviaService.Last_Call_Number!=null){
						CD.Phone = ixteviaService.Last_Call_Number;
					}
					CD.countryflag = "";
					CD.CountryCode = "";
					CD.avatarimg = "";
					CD.email = "";
					CD.gender = "";

					CallerDetails.setSelf_object(CD); 
					curprogress = "ready";

				}
			} catch (JSONException e) {

				// A missing "t" or a non-object array element lands here. The placeholder then
				// replaces any values that earlier elements had already published.
				e.printStackTrace();

				CD.AutoCoding = "0";
				CD.Name = "Couldn't be resolved";
				CD.address = "";
				CD.Phone = "";
				if(ixteviaService.Last_Call_Number!=null){
					CD.Phone = ixteviaService.Last_Call_Number;
				}
				CD.countryflag = "";
				CD.CountryCode = "";
				CD.avatarimg = "";
				CD.email = "";
				CD.gender = "";

				CallerDetails.setSelf_object(CD); 
				curprogress = "ready";

			}

			/****************** End Parse Response JSON Data *************/


		}
	}

}
