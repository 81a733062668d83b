/*
 * Base for form items, built on a vertical Android LinearLayout. The layout holds an optional
 * label TextView at index 0, followed by one main view supplied by the subclass. setLabel and
 * setMainView keep that order, and setLayout turns layout flags into Gravity for the TextView
 * children. Commands are collected in a Vector with one optional default. State changes go out
 * through the item state listener of the container Screen.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public abstract class Item
{
    public static final int HYPERLINK = 1;
    public static final int BUTTON = 2;
    public static final int PLAIN = 0;
    
    /**
     * Tagged with this item in the constructor, so code that holds only the view can get back to
     * the Item.
     */
    protected LinearLayout linearLayout = new LinearLayout (AppCtrl.context);
    protected TextView lblLabel = new TextView (AppCtrl.context);
    
    protected int iLayout = 0;
    protected int iGravity = 0;
    
    protected Vector vCommands = new Vector ();
    protected ItemCommandListener itemCommandListener = null;
    protected Command commandDefault = null;
    
    protected Screen container = null;
    
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_TOP = 16;
    public static final int LAYOUT_BOTTOM = 32;
    public static final int LAYOUT_VCENTER = 48;
    public static final int LAYOUT_NEWLINE_BEFORE = 256;
    public static final int LAYOUT_NEWLINE_AFTER = 512;
    public static final int LAYOUT_SHRINK = 1024;
    public static final int LAYOUT_EXPAND = 2048;
    public static final int LAYOUT_VSHRINK = 4096;
    public static final int LAYOUT_VEXPAND = 8192;
    public static final int LAYOUT_2 = 16384;
    
    protected Item ()
    {
        linearLayout.setTag(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lblLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Applies the default layout 0, which sets no gravity.
        setLayout(iLayout);
    }
    
    protected View getView ()
    {
        return linearLayout;
    }
    
    protected void setMainView (View vw)
    {
        // The main view sits right after the label if a label is attached. A child count of i+1
        // means a main view already exists; it is replaced unless it is the same view.
        int i = (linearLayout.getChildAt(0) == lblLabel) ? 1 : 0;
        if (linearLayout.getChildCount() == i+1)
        {
            if (linearLayout.getChildAt(i) == vw)
                return;
            linearLayout.removeViewAt(i);
        }
        linearLayout.addView(vw, i);
    }
    
    protected View getMainView ()
    {
        int i = (linearLayout.getChildAt(0) == lblLabel) ? 1 : 0;
        // Returns null when no main view has been added, because the index is then out of range.
        return linearLayout.getChildAt(i);
    }
    
    public void setLabel (String s)
    {
        // Items held by an Alert refuse label changes with IllegalStateException.
        if (container != null && container instanceof Alert) throw new IllegalStateException();
        lblLabel.setText(s);
        // A null label detaches the TextView. A non-null label reattaches it at index 0, which
        // shifts any main view to index 1.
        if (s == null && linearLayout.getChildAt(0) == lblLabel)
        {
            linearLayout.removeViewAt(0);
        }
        else if (s != null && linearLayout.getChildAt(0) != lblLabel)
        {
            linearLayout.addView(lblLabel, 0);
        }
    }
    public String getLabel ()
    {
        return linearLayout.getChildAt(0) == lblLabel ? lblLabel.getText().toString() : null;
    }
    
    public int getLayout ()
    {
        return iLayout;
    }
    public void setLayout (int layout)
    {
        iLayout = layout;
        iGravity = 0;
        // Bits 1 and 2 choose horizontal gravity, and bits 16 and 32 choose vertical gravity. For
        // example, 3|48 = 51 gives CENTER_HORIZONTAL|CENTER_VERTICAL, and 1|16 gives LEFT|TOP.
        if ((iLayout & LAYOUT_CENTER) == LAYOUT_LEFT)
        {
            iGravity = Gravity.LEFT;
        }
        else if ((iLayout & LAYOUT_CENTER) == LAYOUT_RIGHT)
        {
            iGravity = Gravity.RIGHT;
        }
        else if ((iLayout & LAYOUT_CENTER) != 0)
        {
            iGravity = Gravity.CENTER_HORIZONTAL;
        }
        if ((iLayout & LAYOUT_VCENTER) == LAYOUT_TOP)
        {
            iGravity |= Gravity.TOP;
        }
        else if ((iLayout & LAYOUT_VCENTER) == LAYOUT_BOTTOM)
        {
            iGravity |= Gravity.BOTTOM;
        }
        else if ((iLayout & LAYOUT_VCENTER) != 0)
        {
            iGravity |= Gravity.CENTER_VERTICAL;
        }
        // Only current TextView children take the gravity, so the label gets it but a non-text
        // main view does not. Views added later are not updated until setLayout runs again.
        for (int i = 0, n = linearLayout.getChildCount();  i < n;  i++)
        {
            View vw = linearLayout.getChildAt(i);
            if (vw != null && vw instanceof TextView)
                ((TextView)vw).setGravity(iGravity);
        }
    }
    
    public void addCommand (Command cmd)
    {
        if (cmd == null) throw new NullPointerException();
        // Duplicates by equals are ignored, so each command is listed once.
        if (!vCommands.contains(cmd))
            vCommands.addElement(cmd);
    }
    
    public void removeCommand (Command cmd)
    {
        vCommands.removeElement(cmd);
    }
    
    public void setItemCommandListener (ItemCommandListener itemcommandlistener)
    {
        itemCommandListener = itemcommandlistener;
    }
    
    public int getPreferredWidth ()
    {
        // Reports the layout's current size, which is 0 until Android has laid it out.
        return linearLayout.getWidth();
    }
    public int getPreferredHeight ()
    {
        return linearLayout.getHeight();
    }
    public void setPreferredSize (int i, int j)
    {
        // -1 is accepted; any smaller value throws IllegalArgumentException.
        if (i < -1 || j < -1) throw new IllegalArgumentException();
        linearLayout.setMinimumWidth(i);
        linearLayout.setMinimumHeight(j);
    }
    
    public int getMinimumWidth ()
    {
        return getPreferredWidth();
    }
    public int getMinimumHeight ()
    {
        return getPreferredHeight();
    }
    
    public void setDefaultCommand (Command commandDefault)
    {
        // A default command is also added to the item's commands. Passing null clears the default
        // but leaves the old command in the list.
        if (commandDefault != null) addCommand(commandDefault);
        this.commandDefault = commandDefault;
    }
    
    public void notifyStateChanged ()
    {
        if (container != null && container.itemStateListener != null)
            container.itemStateListener.itemStateChanged(this);
    }
}
