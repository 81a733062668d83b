/*
 * Joins InputConnection and OutputConnection into one type without adding members.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface StreamConnection extends InputConnection, OutputConnection {
	
}
