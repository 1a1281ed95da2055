/*
 * Fills the quote dialog's fields from the contactdetails passed as the serializable "Quote"
 * extra.
 */
package com.ixtevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the details of the contact that comes in the "Quote" extra.
 */
public class QuoteDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_dialog);
		// The phone line below joins +, CountryCode and Phone, so CountryCode 44 and Phone 7700
		// show as +447700.
		contactdetails contact = (contactdetails) getIntent().getSerializableExtra("Quote");
		((TextView) findViewById(R.id.txt_name)).setText(contact.Name);
		((TextView) findViewById(R.id.txt_phone)).setText("+" + contact.CountryCode + contact.Phone);
		((TextView) findViewById(R.id.txt_address)).setText(contact.Address);
		((TextView) findViewById(R.id.txt_job)).setText(contact.Job);
		((TextView) findViewById(R.id.txt_email)).setText(contact.email);
	}
}
