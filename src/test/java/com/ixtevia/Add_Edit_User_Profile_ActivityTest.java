/*
 * Drives the profile add/edit screen through Robolectric the way a user would: a MainActivity
 * listing is built and waited on, the screen is opened from its add button or first row, fields
 * are filled and the agree button is tapped. After a successful submit the screen finishes and
 * starts MainActivity with the reload_listing extra. The tests build that listing to read the
 * reloaded list, so each checks both the listing and what the gateway stored. Gallery and camera
 * flows are followed through their started intents and fed results, and a refused or stopped
 * gateway must leave the form open with a red error.
 */
package com.ixtevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * GatewayTestBase starts a fresh gateway and resets the shared static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class Add_Edit_User_Profile_ActivityTest extends GatewayTestBase {

	/**
	 * Builds MainActivity through its lifecycle with the given intent, null for a first launch,
	 * and blocks until ProfilesLoader has set an adapter, which happens only after a valid gateway
	 * response.
	 */
	private MainActivity listing(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView list = main.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	/**
	 * Only the first row is read, or "" for an empty list, and it is wrapped in a list so tests
	 * can compare it with List.of one name.
	 */
	private static List<Object> names(MainActivity main) {
		ListView list = main.findViewById(R.id.list);
		return List.of(list.getAdapter().getCount() == 0 ? "" : list.getAdapter().getItem(0));
	}

	/** Opens the profile screen the way the listing does, from its button or its first row. */
	private Add_Edit_User_Profile_Activity profileScreen(MainActivity main, boolean edit) {
		// Clicking row 0 sends that profile's dataId with behavior edit, while the add button
		// sends behavior add and no id.
		if (edit)
			shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(0);
		else
			main.findViewById(R.id.btn_add_profile).performClick();
		// Robolectric records started activities without launching them, so the screen is built
		// from the recorded intent.
		Intent started = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Add_Edit_User_Profile_Activity.class, started).setup().get();
	}

	private static void fill(Activity screen, String name, String address, String email) {
		((EditText) screen.findViewById(R.id.txtnickname)).setText(name);
		((EditText) screen.findViewById(R.id.txtaddress)).setText(address);
		((EditText) screen.findViewById(R.id.txtemail)).setText(email);
	}

	/** Taps the agree button and returns the listing the screen goes back to. */
	private MainActivity submit(Add_Edit_User_Profile_Activity screen) throws Exception {
		// The test waits for the screen to finish, because the submit completes only after the
		// gateway answers.
		screen.findViewById(R.id.btniagree).performClick();
		waitFor(screen::isFinishing);
		Intent back = shadowOf(screen).getNextStartedActivity();
		// The extra's value equals its name, and the listing it starts is built to show the
		// reloaded profiles.
		assertEquals("reload_listing", back.getStringExtra("reload_listing"));
		return listing(back);
	}

	/**
	 * Reads the width of the bitmap shown in user_picture; the tests compare it with 64 for the
	 * seeded p3.png and 20 for the cropped bitmap.
	 */
	private static int pictureWidth(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.user_picture)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void anAddedProfileIsStoredAndListed() throws Exception {
		// listing(null) is a plain first launch, and false opens the add form.
		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), false);
		fill(screen, "Tom Tester", "1 High Street", "tom@example.com");

		MainActivity main = submit(screen);

		assertEquals(List.of("Tom Tester"), names(main));
		assertEquals("1 High Street", AppConfig.userProfiles.get(0).address);
	}

	@Test
	public void anEmptyNameOrEmailIsAskedForAndNothingIsSent() throws Exception {
		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), false);
		fill(screen, "", "1 High Street", "tom@example.com");
		screen.findViewById(R.id.btniagree).performClick();
		// Validation happens on the tap itself, so the message is checked at once without waiting.
		assertEquals(screen.getString(R.string.Please_Enter_your_full_name), text(screen, R.id.txt_progress_status));

		fill(screen, "Tom Tester", "1 High Street", "");
		screen.findViewById(R.id.btniagree).performClick();
		assertEquals(screen.getString(R.string.Please_Enter_your_email), text(screen, R.id.txt_progress_status));

		// No intent was started and the gateway holds no profile, so neither tap sent anything.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(gateway.profilesOf(AppConfig.deviceUid).isEmpty());
	}

	@Test
	public void anEditedProfileOpensFilledAndIsSavedUnderItsId() throws Exception {
		// The profile is seeded straight onto the gateway with a base64 picture, so editing has
		// something to load.
		String picture = Base64.encodeToString(Files.readAllBytes(Paths.get("stubs/gateway/pics/p3.png")), Base64.DEFAULT);
		String id = gateway.saveProfile(Map.of("devuid", AppConfig.deviceUid, "behavior", "add", "nickname", "Tom Tester",
				"faddress", "1 High Street", "email", "tom@example.com", "b64_p", picture));

		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), true);
		assertEquals("Tom Tester", text(screen, R.id.txtnickname));
		assertEquals("1 High Street", text(screen, R.id.txtaddress));
		assertEquals("tom@example.com", text(screen, R.id.txtemail));
		// The picture arrives after the text fields, so the test waits for the seeded image's
		// 64-pixel width.
		waitFor(() -> pictureWidth(screen) == 64);

		fill(screen, "Tom Edited", "2 Low Street", "tom@example.com");
		MainActivity main = submit(screen);

		assertEquals(List.of("Tom Edited"), names(main));
		// The same id and still one stored profile show that the edit updated the existing record
		// instead of adding another.
		assertEquals(id, AppConfig.userProfiles.get(0).dataId);
		assertEquals(1, gateway.profilesOf(AppConfig.deviceUid).size());
	}

	@Test
	public void aCroppedPictureFromTheGalleryIsShownAndSent() throws Exception {
		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), false);
		screen.findViewById(R.id.user_picture).performClick();
		// Item 1 of the picture dialog is the gallery; the camera test uses item 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries the chosen content URI, which must be passed straight on to
		// the crop activity.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap in the data extra, and the shown picture becomes that
		// 20-pixel bitmap.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(20, pictureWidth(screen));
		// Clears the intents recorded so far, including the pick and crop, so submit's
		// getNextStartedActivity sees only the return to the listing.
		shadowOf(screen).clearNextStartedActivities();

		fill(screen, "Tom Tester", "", "tom@example.com");
		MainActivity main = submit(screen);
		String avatar = gateway.profilesOf(AppConfig.deviceUid).get(0).get("avatar");
		// The avatar bytes the gateway stored must equal the screen's base64Picture decoded,
		// proving the cropped image is what was uploaded.
		assertArrayEquals(Base64.decode(Add_Edit_User_Profile_Activity.userProfile.base64Picture, Base64.DEFAULT),
				gateway.picture(avatar));

		// A profile added next, with no picture chosen, is stored with none.
		Add_Edit_User_Profile_Activity next = profileScreen(main, false);
		fill(next, "Sam Sun", "", "sam@example.com");
		main = submit(next);
		assertEquals("", gateway.profilesOf(AppConfig.deviceUid).get(1).get("avatar"));

		// Row 0 is the first, pictured profile, and reopening it must load the stored 20-pixel
		// picture back from the gateway.
		Add_Edit_User_Profile_Activity edit = profileScreen(main, true);
		waitFor(() -> pictureWidth(edit) == 20);
	}

	@Test
	public void cancelGoesBackToTheListing() throws Exception {
		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), false);
		screen.findViewById(R.id.btncancel).performClick();

		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPhotoFromTheCameraIsCropped() throws Exception {
		Add_Edit_User_Profile_Activity screen = profileScreen(listing(null), false);
		screen.findViewById(R.id.user_picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult photo = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// The capture intent must name where the photo is to be written.
		Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);

		// The camera hands back no data: the photo is in the output entry, which the crop reads.
		shadowOf(screen).receiveResult(photo.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(output, crop.intent.getData());
	}

	/** Taps the agree button and checks that the screen stays, showing the connect error in red. */
	private static void assertConnectErrorInRed(Add_Edit_User_Profile_Activity screen) throws Exception {
		// The error text appears only after the request fails, so the test waits for it; then the
		// span on the first character must be red.
		screen.findViewById(R.id.btniagree).performClick();
		TextView status = screen.findViewById(R.id.txt_progress_status);
		waitFor(() -> status.getText().toString().equals(screen.getString(R.string.connect_error)));
		ForegroundColorSpan[] colours = ((Spanned) status.getText()).getSpans(0, 1, ForegroundColorSpan.class);
		assertEquals(Color.RED, colours[0].getForegroundColor());
		// With no return to the listing and no finishing, a failed submit leaves the user on the
		// form to try again.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aRefusedOrUnreachableGatewayShowsTheConnectErrorInRed() throws Exception {
		// The gateway refuses to edit a profile it doesn't have.
		Person gone = new Person();
		// u9 is put into AppConfig.userProfiles but not onto the gateway, so the edit sent for it
		// is refused.
		gone.dataId = "u9";
		AppConfig.userProfiles.add(gone);
		// The screen is built with an edit intent instead of from the listing, because building
		// MainActivity would replace AppConfig.userProfiles with the gateway's profiles, which
		// lack u9.
		Add_Edit_User_Profile_Activity screen = Robolectric.buildActivity(Add_Edit_User_Profile_Activity.class,
				new Intent().putExtra("behavior", "edit").putExtra("selected_id", "u9")).setup().get();
		fill(screen, "Tom Tester", "", "tom@example.com");
		assertConnectErrorInRed(screen);

		// Stopping the gateway turns the same submit into a connection failure, which must show
		// the same red error.
		gateway.stop();
		assertConnectErrorInRed(screen);
	}
}
