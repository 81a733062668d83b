package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Mutable holder for a single public text string.
 */
public class Label
{
	public String text;
	
	public Label (String text)
	{
		this.text = text;
	}
}
