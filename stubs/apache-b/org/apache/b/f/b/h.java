// Stand-in for the app's obfuscated copy of Apache HttpClient: the default client, handing on to
// the real Apache HttpClient 4.x.
package org.apache.b.f.b;

import java.io.IOException;

import org.apache.b.u;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class h implements org.apache.b.b.g {

	private final DefaultHttpClient client = new DefaultHttpClient();

	@Override
	public u execute(org.apache.b.b.b.g request) throws IOException {
		return new u(client.execute(request));
	}
}
