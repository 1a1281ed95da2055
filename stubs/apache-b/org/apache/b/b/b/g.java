// Stand-in for the app's obfuscated copy of Apache HttpClient: the POST request, handing on to the
// real Apache HttpClient 4.x.
package org.apache.b.b.b;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

public class g extends HttpPost {

	public g(String uri) {
		super(uri);
	}

	/** Sets the request body. */
	public void a(HttpEntity entity) {
		setEntity(entity);
	}
}
