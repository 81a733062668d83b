/*
 * A Connection that can open plain and data output streams; both methods may throw IOException.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends Connection{

	DataOutputStream openDataOutputStream() throws IOException;

	OutputStream openOutputStream() throws IOException;
	
}
