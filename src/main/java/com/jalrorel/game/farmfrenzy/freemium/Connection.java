/*
 * Base connection contract, whose single operation is close, which may throw IOException.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.IOException;

public interface Connection {
	
	void close() throws IOException;
}
