package com.ixtevia.countries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.GatewayTestBase;
import com.ixtevia.QuotesActivity;
import com.ixtevia.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CountriesActivityTest extends GatewayTestBase {

	/** Taps the search screen's country code, picks the named country and hands the pick back. */
	private void pick(ActivityController<QuotesActivity> controller, String country) {
		QuotesActivity screen = controller.get();
		screen.findViewById(R.id.txt_ccode).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, opened.getIntExtra("source_page", 0));
		CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class, opened).setup().get();
		ListView list = countries.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(country))
				shadowOf(list).performItemClick(i);
		}
		Intent back = shadowOf(countries).getNextStartedActivity();
		assertEquals(QuotesActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
	}

	@Test
	public void aPickedCountryFiltersTheNextSearchAndAllLiftsTheFilter() throws Exception {
		ActivityController<QuotesActivity> controller = Robolectric.buildActivity(QuotesActivity.class).setup();
		TextView code = controller.get().findViewById(R.id.txt_ccode);

		pick(controller, "United Kingdom");
		assertEquals("+44", code.getText().toString());
		assertEquals("gb", code.getTag());
		assertEquals(List.of("Alice Morgan"), column(search(controller.get(), "an"), R.id.text));

		pick(controller, "All");
		assertEquals("All", code.getText().toString());
		// A search after the first one opens with its count row.
		assertEquals(List.of("Found (4) new results", "Alice Morgan", "Anna Schmidt", "Daniel Brown", "Hannah Weber"),
				column(search(controller.get(), "an"), R.id.text));
	}
}
