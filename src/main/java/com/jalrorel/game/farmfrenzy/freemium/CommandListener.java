/*
 * Callback that receives a command together with the displayable it came from.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface CommandListener {
    
	public void commandAction(Command command, com.jalrorel.game.farmfrenzy.freemium.Displayable displayable);
}
