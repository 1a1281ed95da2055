/*
 * Checks the remove-ads screen against the gateway's coin ledger: tests credit a balance where
 * needed, open the screen, wait until the fetched balance is shown, then act. The cost is 300
 * coins. Below it no coins move and the not-enough dialog appears; at or above it, confirming
 * deducts 300, shows the new balance and records a start date in shared preferences.
 */
package com.ixtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Ads_removal_DialogActivityTest extends GatewayTestBase {

	/** Opens the screen and waits for the balance it fetches. */
	private Ads_removal_DialogActivity open(int balance) throws Exception {
		Ads_removal_DialogActivity screen = Robolectric.buildActivity(Ads_removal_DialogActivity.class).setup().get();
		// The label is matched in full, so the wait ends only once the fetched balance has reached
		// the screen.
		waitFor(() -> text(screen, R.id.txt_current_balance).equals("My balance : " + balance));
		return screen;
	}

	private static AlertDialog continueAndGetDialog(Ads_removal_DialogActivity screen) {
		screen.findViewById(R.id.remove_ads_contiue).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void openingWithNoCoinsOffersTheBalanceScreen() throws Exception {
		Ads_removal_DialogActivity screen = open(0);

		// With zero coins the not-enough dialog is already showing after opening, before any tap.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.no_enough_balance), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The started intent is built into BalanceDialogActivity to check that it shows the same
		// AppConfig.balance, 0 here.
		BalanceDialogActivity balance = Robolectric.buildActivity(BalanceDialogActivity.class, started).setup().get();
		assertEquals("My balance : 0", text(balance, R.id.txt_current_balance));
	}

	@Test
	public void continueWithLessThan300CoinsDeductsNothing() throws Exception {
		gateway.credit(AppConfig.deviceUid, 299);
		Ads_removal_DialogActivity screen = open(299);

		AlertDialog dialog = continueAndGetDialog(screen);
		assertEquals(screen.getString(R.string.no_enough_balance), shadowOf(dialog).getMessage().toString());
		// 299 is one coin short of the cost, and the gateway still holds all 299, so nothing was
		// charged.
		assertEquals(299, gateway.balance(AppConfig.deviceUid));
	}

	@Test
	public void continueWith300CoinsRemovesTheAds() throws Exception {
		gateway.credit(AppConfig.deviceUid, 500);
		Ads_removal_DialogActivity screen = open(500);

		AlertDialog dialog = continueAndGetDialog(screen);
		assertEquals(screen.getString(R.string.remove_ads), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> text(screen, R.id.txt_progress_status).equals(screen.getString(R.string.remove_ads_done)));
		// 500 minus the 300 cost leaves 200, both on screen and in the gateway's ledger.
		waitFor(() -> text(screen, R.id.txt_current_balance).equals("My balance : 200"));
		assertEquals(200, gateway.balance(AppConfig.deviceUid));
		String started = screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE)
				.getString("REMOVING_ADS_START_DATE", "");
		// Any non-empty value passes; the stored date's format isn't checked.
		assertNotEquals("", started);
	}

	@Test
	public void theCloseImageClosesTheScreen() throws Exception {
		Ads_removal_DialogActivity screen = open(0);
		screen.findViewById(R.id.close).performClick();

		assertTrue(screen.isFinishing());
	}
}
