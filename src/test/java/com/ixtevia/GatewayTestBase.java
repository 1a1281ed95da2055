package com.ixtevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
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

	public static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of view id in each data row of the list, "" where the row hides it. */
	public static List<String> column(ListView list, int id) {
		ArrayList<String> found = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			TextView v = adapter.getView(i, null, list).findViewById(id);
			found.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : "");
		}
		return found;
	}

	/** Types the query into the search screen, taps the search icon and waits for the answer. */
	public static ListView search(QuotesActivity screen, String query) throws InterruptedException {
		((EditText) screen.findViewById(R.id.txt_main_search)).setText(query);
		QuotesActivity.curprogress = "";
		screen.findViewById(R.id.btn_quick_search).performClick();
		return searched(screen);
	}

	/** Waits for the search under way and returns the result list. */
	protected static ListView searched(QuotesActivity screen) throws InterruptedException {
		waitFor(() -> QuotesActivity.curprogress.equals("ready"));
		return screen.findViewById(R.id.list);
	}
}
