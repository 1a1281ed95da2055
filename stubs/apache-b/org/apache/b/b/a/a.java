// Stand-in for the app's obfuscated copy of Apache HttpClient: the URL-encoded form entity, handing
// on to the real Apache HttpClient 4.x.
package org.apache.b.b.a;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class a extends UrlEncodedFormEntity {

	public a(List<? extends NameValuePair> parameters, String charset) throws UnsupportedEncodingException {
		super(parameters, charset);
	}

	/** Sets the content encoding. */
	public void b(String contentEncoding) {
		setContentEncoding(contentEncoding);
	}
}
