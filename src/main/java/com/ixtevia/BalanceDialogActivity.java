/*
 * Shows the coin balance after the my_balance label, reading AppConfig.balance once in onCreate;
 * before BalanceRefresher has run, only the label and separator appear.
 */
package com.ixtevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the device's coin balance.
 */
public class BalanceDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_dialog);
		((TextView) findViewById(R.id.txt_current_balance)).setText(
				getResources().getString(R.string.my_balance) + " : " + AppConfig.balance);
	}
}
