package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.TextView;

public class StringItem extends Item {
    
    protected TextView lblText;
    protected int iAppearanceMode;
    protected Font fontCurr;
    
    /**
     * Constructor with appearance mode 0.
     * @param label StringItem label
     * @param text StringItem text
     */
    public StringItem( String label, String text) {
        
        this( label, text, 0 );
    }
	
	/**
 	 * Main Constructor with possibility to set StringItem
 	 * appearance mode.
 	 * @param label StringItem label
 	 * @param text StringItem text
 	 * @param iAppearanceMode Appearance mode: must be 0, 1 or 2.
 	 * @throws IllegalArgumentException if appearance mode is invalid
 	 */
    public StringItem( String label, String text, int iAppearanceMode ) {
     
        super();

        lblText = new TextView( AppCtrl.context) ;
        this.iAppearanceMode = 0;
        fontCurr = Font.getDefaultFont();

        // Only 0, 1 and 2 are accepted; any other value throws before the label, text or view is
        // set.
        if( iAppearanceMode != 0 &&
                iAppearanceMode != 1 &&
                iAppearanceMode != 2 )
        {
            throw new IllegalArgumentException();
        }
        
        this.iAppearanceMode = iAppearanceMode;
        
        setLabel( label );
        setText( text );
        
        // The TextView becomes the item's view only after its text is set.
        setMainView( lblText );
    }
	
	/**
	 * <p>Returns the text content of the string item.</p>
	 * @return The current text content
	 */
	public String getText() {
		
        return this.lblText.getText().toString();
    }
	
	/**
 	 * <p>Represents string item's text.</p>
 	 * @param text New text content
 	 */
	public void setText( String text ) {
        
		this.lblText.setText( text );
        // Every text change notifies, including the one made by the constructor.
        notifyStateChanged();
    }
    
    public int getAppearanceMode() { return this.iAppearanceMode; }
    
    public void setFont( Font font ) {
        
        // null falls back to the default font. The font is only stored; lblText is left unchanged.
        this.fontCurr = font == null ? Font.getDefaultFont() : font;
    }
    
	public Font getFont() { return this.fontCurr; }
}
