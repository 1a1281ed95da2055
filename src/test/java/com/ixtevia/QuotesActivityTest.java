package com.ixtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest extends GatewayTestBase {

	private QuotesActivity open() {
		return Robolectric.buildActivity(QuotesActivity.class).setup().get();
	}

	@Test
	public void enterListsTheMatchesWithALoadMoreFooter() throws Exception {
		QuotesActivity screen = open();
		EditText field = screen.findViewById(R.id.txt_main_search);
		field.setText("7700900");
		QuotesActivity.curprogress = "";
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = searched(screen);

		assertEquals(List.of("Alice Morgan", "James Wilson", "Oliver Smith"), column(list, R.id.text));
		assertEquals(List.of("+447700900123", "+447700900456", "+447700900789"), column(list, R.id.author));
		assertEquals(1, list.getFooterViewsCount());
		Button footer = (Button) list.getAdapter().getView(3, null, list);
		assertEquals("Tap to Load More ...", footer.getText().toString());
		// The rows and the footer are laid out on the screen, below the header and above the banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(4, list.getChildCount());
		assertEquals("Alice Morgan", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// The header shows the "all" flag, and the row its person's country flag.
		assertEquals(List.of(R.drawable.all, R.drawable.gb), List.of(
				shadowOf(screen.findViewById(R.id.img_country_flag).getBackground()).getCreatedFromResId(),
				shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgcontactcountryflag)).getDrawable()).getCreatedFromResId()));
	}

	@Test
	public void loadMoreLeavesOutTheShownIdsUntilNothingIsLeft() throws Exception {
		QuotesActivity screen = open();
		ListView list = search(screen, "an");
		assertEquals(List.of("Alice Morgan", "Anna Schmidt", "Daniel Brown", "Hannah Weber"), column(list, R.id.text));

		for (int page = 0; page < 2; page++) {
			QuotesActivity.curprogress = "";
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			searched(screen);
		}

		assertEquals(List.of("Alice Morgan", "Anna Schmidt", "Daniel Brown", "Hannah Weber",
				"Found (3) new results", "Daniela Rossi", "Ethan Miller", "Jan Novak",
				"No more result(s) Found !!!"), column(list, R.id.text));
		// The ids handed on to the last page name each of the seven people shown once.
		assertEquals(7, QuotesActivity.lodedids.split(",").length);
		// The notice rows show their text alone.
		assertEquals("", column(list, R.id.author).get(4));
		android.view.View notice = list.getAdapter().getView(8, null, list);
		assertEquals(android.view.View.GONE, notice.findViewById(R.id.arrow).getVisibility());
		assertEquals(android.view.View.GONE, notice.findViewById(R.id.imgcontactcountryflag).getVisibility());
	}

	@Test
	public void loadMoreAfterANewSearchLeavesOutOnlyThatSearchsIds() throws Exception {
		QuotesActivity screen = open();
		search(screen, "an");
		ListView list = search(screen, "e");
		QuotesActivity.curprogress = "";
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		searched(screen);

		assertEquals(List.of("Found (4) new results", "Alice Morgan", "Bob Carter", "James Wilson", "Marie Dubois",
				"Found (4) new results", "Daniel Brown", "Hannah Weber", "Oliver Smith", "Sophie Martin"),
				column(list, R.id.text));
	}

	@Test
	public void theShownCountryCodeFiltersTheSearch() throws Exception {
		GlobalVars.currentCountryISO_ccode = "+44";
		QuotesActivity screen = open();

		assertEquals(List.of("Alice Morgan"), column(search(screen, "an"), R.id.text));
	}

	@Test
	public void anEmptyQueryShowsAHintForTwoSecondsAndSendsNothing() {
		QuotesActivity screen = open();
		EditText field = screen.findViewById(R.id.txt_main_search);
		screen.findViewById(R.id.btn_quick_search).performClick();

		assertEquals(screen.getString(R.string.empty_criteria_message), text(screen, R.id.txt_progress_status));
		assertEquals(R.drawable.abstract_orange_background_190787, shadowOf(field.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("", text(screen, R.id.txt_progress_status));
		assertEquals(R.drawable.rounded_input, shadowOf(field.getBackground()).getCreatedFromResId());
		assertNull(((ListView) screen.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void withoutAConnectionOnlyADialogIsShown() {
		QuotesActivity screen = open();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) screen.findViewById(R.id.txt_main_search)).setText("an");
		screen.findViewById(R.id.btn_quick_search).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
		assertEquals("", text(screen, R.id.txt_progress_status));
	}

	@Test
	public void openingShowsTheBalanceAndTheAdBanner() throws Exception {
		gateway.credit(GlobalVars.dev_uid, 150);
		QuotesActivity screen = open();

		waitFor(() -> text(screen, R.id.txt_your_balance).equals("150"));
		LinearLayout adLayout = screen.findViewById(R.id.ad_layout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No ad loaded"));
	}

	@Test
	public void theLaunchersSearchFieldSearchesAtOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.txt_phone_search)).setText("Sophie");
		QuotesActivity.curprogress = "";
		main.findViewById(R.id.btn_search).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		QuotesActivity screen = Robolectric.buildActivity(QuotesActivity.class, started).setup().get();

		assertEquals(List.of("Sophie Martin"), column(searched(screen), R.id.text));
	}
}
