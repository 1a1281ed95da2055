// Stand-in for the Google Analytics SDK's tracker, whose setters the app calls by their
// obfuscated names a, b and c: it records nothing.
package com.google.android.gms.analytics;

public class Tracker {

	public void a(boolean enabled) {
	}

	public void b(boolean enabled) {
	}

	public void c(boolean enabled) {
	}
}
