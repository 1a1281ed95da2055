// Stand-in for the Google Mobile Ads listener: the one event the stand-in AdView reports.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
