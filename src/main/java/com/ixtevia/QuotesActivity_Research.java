package com.ixtevia;

import android.os.Bundle;

/**
 * The search screen run again for the text a result row hands on in "txt_main_search".
 */
public class QuotesActivity_Research extends QuotesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("main_phone_search", getIntent().getStringExtra("txt_main_search"));
		super.onCreate(savedInstanceState);
	}
}
