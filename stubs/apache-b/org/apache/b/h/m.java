// Stand-in for the app's obfuscated copy of Apache HttpClient: the name-value pair, handing on to
// the real Apache HttpClient 4.x.
package org.apache.b.h;

import org.apache.http.message.BasicNameValuePair;

public class m extends BasicNameValuePair {

	public m(String name, String value) {
		super(name, value);
	}
}
