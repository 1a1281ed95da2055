package com.ixtevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GatewayTestBase {

	@Test
	public void launcherListsTheDevicesProfilesFromTheGateway() throws Exception {
		gateway.saveProfile(Map.of("devuid", AppConfig.deviceUid, "behavior", "add", "nickname", "Tom Tester",
				"email", "tom@example.com"));
		gateway.saveProfile(Map.of("devuid", "another-device", "behavior", "add", "nickname", "Someone Else"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ListView list = main.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Tom Tester", list.getAdapter().getItem(0));
		assertEquals("tom@example.com", AppConfig.userProfiles.get(0).email);
	}
}
