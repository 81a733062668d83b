/*
 * IOException subtype that Connector.open throws for a name that is not a valid URL.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException
{
	public ConnectionNotFoundException()
	{
		super();
	}
}
