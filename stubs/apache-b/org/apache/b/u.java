// Stand-in for the app's obfuscated copy of Apache HttpClient: the response, handing on to the
// real Apache HttpClient 4.x.
package org.apache.b;

import org.apache.http.HttpResponse;

public class u {

	private final HttpResponse response;

	public u(HttpResponse response) {
		this.response = response;
	}

	/** The response body, or null when there is none. */
	public k b() {
		return response.getEntity() == null ? null : new k(response.getEntity());
	}

	/** The status code, e.g. 200. */
	public int a() {
		return response.getStatusLine().getStatusCode();
	}
}
