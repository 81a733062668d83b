/*
 * Item that keeps a maximum and a current value set at construction, where the constructor checks
 * how the two fit together. Its setters and its command, layout, label and size methods return
 * without changing state, so getValue and getMaxValue report the constructor's values.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Gauge extends Item
{

	/**
	 * Passing INDEFINITE as the maximum turns the initial value into one of the four mode
	 * constants below instead of a count.
	 */
	public final static int	INDEFINITE			= -1;
	public final static int	CONTINUOUS_IDLE		= 0;
	public final static int	INCREMENTAL_IDLE	= 1;
	public final static int	CONTINUOUS_RUNNING	= 2;
	public final static int	INCREMENTAL_UPDATING= 3;

	/**
	 * not implemented yet
	 */
	protected boolean		bInteractive		= false;
	protected int			iMaxValue			= 0;
	protected int			iCurValue			= 0;

	public Gauge( String strLabel, boolean bInteractive, int iMaxValue, int iInitValue)
	{
		// Rejected cases: interactive with max below 1; non-interactive with max below 1 and not
		// INDEFINITE; INDEFINITE with an initial value outside 0..3. For example (false, -1, 2)
		// passes and (true, -1, 0) fails.
		if (( ( bInteractive) && (iMaxValue < 1))																	// interactive
		        || ( (!bInteractive) && (iMaxValue < 1) && (iMaxValue != INDEFINITE))								// non-interactive automatic
		        || ( (iMaxValue == INDEFINITE) && (iInitValue != CONTINUOUS_IDLE) && (iInitValue != INCREMENTAL_IDLE)
		                && (iInitValue != CONTINUOUS_RUNNING) && (iInitValue != INCREMENTAL_UPDATING)))				// and non-interactive manual
		{
			throw new IllegalArgumentException();
		}

		this.bInteractive = bInteractive;
		this.iMaxValue = iMaxValue;
		this.iCurValue = iInitValue;

		// Only a positive maximum clamps the initial value: max 10 with 15 gives 10, and with -3
		// gives 0. With INDEFINITE the mode constant is kept as given.
		if (iMaxValue > 0)
		{
			if (iInitValue < 0)
			{
				this.iCurValue = 0;
			}
			else if (iInitValue > iMaxValue)
			{
				this.iCurValue = iMaxValue;
			}
		}

		setLabel( strLabel);
	}

	public int getValue()
	{
		return iCurValue;
	}

	public void setValue( int iVal)
	{
		return;
	}

	public int getMaxValue()
	{
		return iMaxValue;
	}

	public void setMaxValue( int iMaxVal)
	{
		return;
	}

	public boolean isInteractive()
	{
		return bInteractive;
	}

	public void setLayout( int iLayout)
	{
		return;
	}

	/**
	 * Setting a label does nothing at the moment
	 */
	public void setLabel( String strLabel)
	{
		return;
	}

	/**
	 * This method does nothing
	 */
	public void addCommand( Command cmd)
	{
        	return;
	}

	/**
	 * This method does nothing
	 */
	public void setDefaultCommand( Command cmd)
	{
		return;
	}

	/**
	 * This method does nothing
	 */
	public void setItemCommandListener( ItemCommandListener itemCommandListener)
	{
		return;
	}

	/**
	 * This method does nothing
	 */
	public void setPreferredSize( int width, int height)
	{
		return;
	}

}
