// Stand-in for the app's obfuscated copy of Apache HttpClient: the client interface.
package org.apache.b.b;

import java.io.IOException;

import org.apache.b.u;

public interface g {

	u execute(org.apache.b.b.b.g request) throws IOException;
}
