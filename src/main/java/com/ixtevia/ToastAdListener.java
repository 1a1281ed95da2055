/*
 * Shows a short toast with the error code when a banner fails to load; other ad events keep
 * AdListener's default handling.
 */
package com.ixtevia;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the user what the ad banner reports.
 */
public class ToastAdListener extends AdListener {

	private Context context;

	public ToastAdListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Toast.makeText(context, "No ad loaded (error " + errorCode + ")", Toast.LENGTH_SHORT).show();
	}
}
