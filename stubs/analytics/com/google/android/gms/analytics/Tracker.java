// Stand-in for the Google Analytics SDK's tracker: it records nothing.
package com.google.android.gms.analytics;

public class Tracker {

	public void enableExceptionReporting(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
