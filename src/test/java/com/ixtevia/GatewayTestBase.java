package com.ixtevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;

/** Starts the gateway stand-in on a free port and points the app's gateway settings at it. */
public abstract class GatewayTestBase {

	protected GatewayServer gateway;

	@Before
	public void startGateway() throws Exception {
		gateway = GatewayServer.start(0, Paths.get("stubs/gateway"));
		GlobalVars.comm_d_m = AppConfig.gatewayUrl = AppConfig.balanceGatewayUrl = gateway.url();
		GlobalVars.currentCountryISO_ccode = "All";
		AppConfig.balance = "";
		AppConfig.userProfiles = new ArrayList<Person>();
		Add_Edit_User_Profile_Activity.userProfile = null;
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met in time");
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static ArrayList<String> texts(ViewGroup list, int id) {
		ArrayList<String> found = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE)
				found.add(((TextView) v).getText().toString());
		}
		return found;
	}
}
