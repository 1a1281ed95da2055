/*
 * Loads this device's profiles from the gateway in a background task, stores them in
 * AppConfig.userProfiles and lists their nicknames. Tapping a row opens that profile for editing,
 * the add button opens an empty form, and the search button hands the typed phone text to
 * QuotesActivity. Row positions line up with AppConfig.userProfiles because onPostExecute builds
 * both from the same loaded list in the same order.
 */
package com.ixtevia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: lists the device's profiles from the gateway, opens a profile to edit or a new
 * one, and starts a search.
 */
public class MainActivity extends Activity {

	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lookup relies on AppConfig.userProfiles holding the loaded profiles in the
				// adapter's order, as onPostExecute sets them.
				openProfile("edit", AppConfig.userProfiles.get(position).dataId);
			}
		});

		findViewById(R.id.btn_add_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding has no existing profile, so selected_id is sent as null.
				openProfile("add", null);
			}
		});

		final EditText txt_phone_search = (EditText) findViewById(R.id.txt_phone_search);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, QuotesActivity.class);
				i.putExtra("main_phone_search", txt_phone_search.getText().toString());
				startActivity(i);
			}
		});

		// The load runs on a background thread, and the list stays empty until onPostExecute sets
		// its adapter.
		new ProfilesLoader().execute(AppConfig.gatewayUrl);
	}

	private void openProfile(String behavior, String selectedId) {
		Intent i = new Intent(MainActivity.this, Add_Edit_User_Profile_Activity.class);
		i.putExtra("behavior", behavior);
		i.putExtra("selected_id", selectedId);
		startActivity(i);
	}

	private class ProfilesLoader extends AsyncTask<String, Void, ArrayList<Person>> {

		@Override
		protected ArrayList<Person> doInBackground(String... urls) {
			try {
				// Both identifiers are URL-encoded so characters such as & or spaces can't break
				// the query string.
				URL url = new URL(urls[0] + "/Users/n_userslist?AutoCoding="
						+ URLEncoder.encode(AppConfig.autoCoding, "UTF-8") + "&devuid="
						+ URLEncoder.encode(AppConfig.deviceUid, "UTF-8"));
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				StringBuilder sb = new StringBuilder();
				for (String line; (line = reader.readLine()) != null;) {
					sb.append(line);
				}
				reader.close();

				// The response must be an object with the picture base path in rcpicpath and the
				// rows in array t; getString and getJSONArray throw if either is missing, which
				// ends in the catch.
				JSONObject response = new JSONObject(sb.toString());
				String picturesUrl = response.getString("rcpicpath");
				JSONArray rows = response.getJSONArray("t");
				ArrayList<Person> profiles = new ArrayList<Person>();
				for (int n = 0; n < rows.length(); n++) {
					JSONObject row = rows.getJSONObject(n);
					Person p = new Person();
					p.dataId = row.optString("ID");
					p.nickname = row.optString("Name");
					p.address = row.optString("Address");
					p.email = row.optString("email");
					p.gender = row.optString("Gender");
					// optString yields "" for a missing field, so only rows with an avatar get a
					// picture, the base path followed by the file name; the others keep picture as
					// "".
					if (!row.optString("avatar").equalsIgnoreCase(""))
						p.picture = picturesUrl + row.optString("avatar");
					profiles.add(p);
				}
				return profiles;
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or JSON failure returns null, which onPostExecute treats as nothing
				// to show.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Person> profiles) {
			// On failure the previous profiles and list are kept unchanged.
			if (profiles == null)
				return;
			AppConfig.userProfiles = profiles;
			ArrayList<String> names = new ArrayList<String>();
			for (Person p : profiles) {
				names.add(p.nickname);
			}
			list.setAdapter(new ArrayAdapter<String>(MainActivity.this,
					android.R.layout.simple_list_item_1, names));
		}
	}
}
