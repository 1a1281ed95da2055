// Stand-in for the app's obfuscated copy of Apache HttpClient: the response body, handing on to
// the real Apache HttpClient 4.x.
package org.apache.b;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class k {

	private final HttpEntity entity;

	public k(HttpEntity entity) {
		this.entity = entity;
	}

	/** The body's content. */
	public InputStream f() throws IOException {
		return entity.getContent();
	}
}
