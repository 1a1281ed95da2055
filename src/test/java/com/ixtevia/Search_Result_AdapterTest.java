package com.ixtevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Search_Result_AdapterTest extends GatewayTestBase {

	private QuotesActivity screen;
	private View aliceRow;

	@Before
	public void searchForAlice() throws Exception {
		screen = Robolectric.buildActivity(QuotesActivity.class).setup().get();
		ListView list = search(screen, "Alice");
		aliceRow = list.getAdapter().getView(0, null, list);
	}

	private Intent tap(int id, Class<? extends Activity> opens) {
		aliceRow.findViewById(id).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		return started;
	}

	private <T extends Activity> T open(int id, Class<T> opens) {
		Intent started = tap(id, opens);
		QuotesActivity.curprogress = "";
		return Robolectric.buildActivity(opens, started).setup().get();
	}

	@Test
	public void tappingTheNameSearchesForThatName() throws Exception {
		QuotesActivity_Research again = open(R.id.text, QuotesActivity_Research.class);

		assertEquals("Alice Morgan", text(again, R.id.txt_main_search));
		assertEquals(List.of("Alice Morgan"), column(searched(again), R.id.text));
	}

	@Test
	public void tappingTheNumberOrTheFlagSearchesForCodeAndNumber() throws Exception {
		assertEquals("447700900123", tap(R.id.imgcontactcountryflag, QuotesActivity_Research.class)
				.getStringExtra("txt_main_search"));
		QuotesActivity_Research again = open(R.id.author, QuotesActivity_Research.class);

		assertEquals("447700900123", text(again, R.id.txt_main_search));
		assertEquals(List.of("+447700900123"), column(searched(again), R.id.author));
	}

	@Test
	public void tappingThePictureShowsItFromTheGateway() throws Exception {
		ImageViewerDialogActivity viewer = open(R.id.picture, ImageViewerDialogActivity.class);

		assertEquals(gateway.url() + "/pics/p1.png", viewer.getIntent().getStringExtra("i_p"));
		ImageView picture = viewer.findViewById(R.id.img_viewer);
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void tappingTheArrowShowsTheContactsDetails() {
		QuoteDialogActivity details = open(R.id.arrow, QuoteDialogActivity.class);

		assertEquals("Alice Morgan", text(details, R.id.txt_name));
		assertEquals("+447700900123", text(details, R.id.txt_phone));
		assertEquals("12 Baker Street, London", text(details, R.id.txt_address));
		assertEquals("Teacher", text(details, R.id.txt_job));
		assertEquals("alice.morgan@example.com", text(details, R.id.txt_email));
	}
}
