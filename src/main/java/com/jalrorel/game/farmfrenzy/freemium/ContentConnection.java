/*
 * Stream connection that also reports content encoding, length and type.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface ContentConnection extends StreamConnection {

	String getEncoding();

	long getLength();

	String getType();
}
