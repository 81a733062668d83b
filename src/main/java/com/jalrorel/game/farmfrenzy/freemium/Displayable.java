/*
 * Base for every screen: keeps the title, ticker, command listener and size, and offers
 * onSetCurrent and onUnsetCurrent hooks that subclasses override to react to being shown or
 * hidden.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public abstract class Displayable
{
	protected String strTitle = null;
	protected Ticker tickerDisp = null;
	protected CommandListener commandListener = null;
	protected int iWidth = 0;
	protected int iHeight = 0;
	protected boolean stateShow = false;

	public String getTitle()
	{
		return strTitle;
	}

	public void setTitle(String s)
	{
		strTitle = s;
	}

	public Ticker getTicker()
	{
		return tickerDisp;
	}

	public void setTicker(Ticker ticker)
	{
		tickerDisp = ticker;
	}

	public void addCommand(Command cmd)
	{
		if (cmd == null) throw new NullPointerException();
	}

	public void removeCommand(Command cmd)
	{

	}

	public void setCommandListener(CommandListener l)
	{
		commandListener = l;
	}

	public int getWidth()
	{
		return iWidth;
	}

	public int getHeight()
	{
		return iHeight;
	}

	protected void onSetCurrent()
	{
	}

	protected void onUnsetCurrent()
	{
	}

	/**
	 * Width and height stay 0 until the first call.
	 */
	protected void sizeChanged(int w, int h)
	{
		iWidth = w;
		iHeight = h;
	}

	public boolean isShown()
	{
		return false;
	}

	protected void setStateCurrent(boolean state)
	{
		// Fires a hook only when the state changes, so repeating a value does nothing;
		// Display.setCurrent calls the hooks directly and leaves stateShow untouched.
		if (state != stateShow)
		{
			stateShow = state;
			if (state)
				onSetCurrent();
			else
				onUnsetCurrent();
		}
	}
}
