package com.ixtevia;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the device's coin balance from the balance gateway into AppConfig.balance. It blocks, so
 * it is called off the UI thread.
 */
public class BalanceRefresher {

	private Context context;

	public BalanceRefresher(Context context) {
		this.context = context;
	}

	public void refresh() throws IOException {
		String url = AppConfig.balanceGatewayUrl + "/rc/n_pointscenter?curAutoCoding="
				+ URLEncoder.encode(AppConfig.autoCoding, "UTF-8") + "&devuid="
				+ URLEncoder.encode(AppConfig.deviceUid, "UTF-8") + "&AppName="
				+ URLEncoder.encode(context.getPackageName(), "UTF-8") + "&platform=Android";
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
		StringBuilder sb = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			sb.append(line);
		}
		reader.close();
		AppConfig.balance = sb.toString().trim();
	}
}
