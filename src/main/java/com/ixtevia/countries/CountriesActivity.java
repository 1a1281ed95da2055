/*
 * Builds a country picker from the regions libphonenumber supports, sorted by display name in the
 * device locale, with "All" first. Names and ISO codes are kept in two parallel lists, so a
 * clicked row's position gives its code directly, and that code is sent back to the search screen.
 */
package com.ixtevia.countries;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixtevia.QuotesActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists "All" and the countries by name; a pick goes back to the search screen as the country to
 * search in.
 */
public class CountriesActivity extends ListActivity {

	private final ArrayList<String> isoCodes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TreeMap<String, String> byName = new TreeMap<String, String>();
		for (String iso : PhoneNumberUtil.getInstance().getSupportedRegions()) {
			// The map is keyed by display name so the TreeMap sorts alphabetically; two regions
			// with the same name would keep only the later one.
			byName.put(new Locale("", iso).getDisplayCountry(), iso);
		}
		ArrayList<String> names = new ArrayList<String>();
		names.add("All");
		// "All" takes index 0 in both lists, keeping names and isoCodes aligned so
		// isoCodes.get(position) matches the clicked row.
		isoCodes.add("All");
		for (Map.Entry<String, String> country : byName.entrySet()) {
			names.add(country.getKey());
			isoCodes.add(country.getValue());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, QuotesActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses the search screen already in the stack and delivers
		// these extras to it, instead of stacking a new one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("command_1", "change_selected_country");
		i.putExtra("country_iso", isoCodes.get(position));
		startActivity(i);
		// Finishing the picker keeps Back from returning to it.
		finish();
	}
}
