/*
 * Keeps a list of choices as check boxes (type 2) or radio buttons (any other accepted type)
 * inside one RadioGroup, which is also the item's main view. Entries and their checked state live
 * only in the group's children, so every index-based query reads them directly through getChildAt.
 * Every child reports check changes to one shared listener that calls notifyStateChanged.
 * setSelectedFlags applies its changes through runOnUiThread, while the other methods touch the
 * views on the calling thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class ChoiceGroup extends Item implements Choice 
{
	/**
	 * Set once by the constructor; only the value 2 changes behaviour (check boxes, and no single
	 * selected index).
	 */
	protected int				 iType		= 0;
	/**
	 * Only stored and returned; setFitPolicy restricts it to 0, 1 or 2.
	 */
	protected int				 iFitPolicy	= 0;
	protected RadioGroup		 rgGroup	= new RadioGroup(AppCtrl.context);
	protected Internals			 internals	= new Internals();
	/**
	 * A single font shared by all entries, whatever index is passed to setFont or getFont.
	 */
	protected Font				 fontAll	= Font.getDefaultFont();
	
	public ChoiceGroup(String strLabel, int iType, String[] aChoices, Image[] aImages)
	{
		super();
		// 1 = exclusive, 2 = multiple, 4 = popup
		if (iType == 1 || iType == 2 || iType == 4) 
		{
			// Images must pair one-to-one with choices when given; a null image array means no
			// images at all.
			if (aImages != null && aImages.length!=aChoices.length) 
				throw new IllegalArgumentException();
			
			// Must be assigned before the loop, because insert reads iType to choose between
			// CheckBox and RadioButton.
			this.iType = iType;
			for (int i = 0; i<aChoices.length; i++) {
				append(aChoices[i], aImages==null ? null:aImages[i]);
			}
			setLabel(strLabel);
			
			setMainView(rgGroup);
		}  
		else 
		{
			throw new IllegalArgumentException();
		}
	}
	
	public ChoiceGroup(String strLabel, int iType)
	{
		this(strLabel, iType, new String[0], null);
	}
	
	
	public int size()
	{
		return rgGroup.getChildCount();
	}
	
	public String getString(int iIndex)
	{
		if (iIndex<0 || iIndex>=size()) {
			throw new IndexOutOfBoundsException();
		}
		// The cast works because both CheckBox and RadioButton are TextViews.
		return ((TextView)rgGroup.getChildAt(iIndex)).getText().toString();
	}
	
	public Image getImage(int iIndex)
	{
		if (iIndex<0 || iIndex>=size()) {
			throw new IndexOutOfBoundsException();
		}
		return null;
	}
	
	/**
	 * Returns the new last index: with 3 entries the choice is inserted at 3 and 3 is returned.
	 */
	public int append(String strElement, Image image)
	{
		insert(size(),strElement,image);
		return size()-1;
	}
	
	public void insert(final int iIndex, String strElement, Image image)
	{
		if (strElement==null) {
			throw new NullPointerException();
		}
		// An index equal to size() is allowed and appends at the end.
		if (iIndex<0 || iIndex>size()) {
			throw new IndexOutOfBoundsException();
		}
		
		CompoundButton btnChild = null;
		// multiple choice uses check boxes
		if (iType == 2) 
		{
			btnChild = new CheckBox(AppCtrl.context);
		} 
		else 
		{
			btnChild = new RadioButton(AppCtrl.context);
		}
		btnChild.setText(strElement);
		btnChild.setOnCheckedChangeListener(internals);

		// Children at iIndex and after shift up by one.
		rgGroup.addView(btnChild, iIndex);
	}
	
	public void delete(int iIndex)
	{
		if (iIndex<0 || iIndex>=size()) {
			throw new IndexOutOfBoundsException();
		}
		rgGroup.removeViewAt(iIndex);
	}
	
	public void deleteAll()
	{
		rgGroup.removeAllViews();
	}
	
	/**
	 * Replaces an entry by inserting the new one in front of it and then removing the old one, now
	 * one slot later. Example: A,B,C with set(1,"X") becomes A,X,B,C and then A,X,C.
	 */
	public void set(final int iIndex, String strElement, Image image)
	{
		insert(iIndex, strElement, image);
		delete(iIndex+1);
	}
	
	public boolean isSelected(int iIndex)
	{
		if (iIndex<0 || iIndex>=size()) {
			throw new IndexOutOfBoundsException();
		}
		return ((CompoundButton)rgGroup.getChildAt(iIndex)).isChecked();
	}
	
	/**
	 * Returns the first checked entry, or -1 for a multiple-choice group, an empty group or when
	 * nothing is checked.
	 */
	public int getSelectedIndex()
	{
		if(iType == 2 || size()==0) 
		{
			return -1;
		}
		for(int i=0; i<size(); i++) 
		{
			if (isSelected(i)) 
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Fills the caller's array and returns how many entries are checked. Example: 3 entries with
	 * flags true,false,true and an array of length 5 give true,false,true,false,false and return
	 * 2.
	 */
	public int getSelectedFlags(boolean[] aSelectedArray_return)
	{
		if (aSelectedArray_return==null) {
			throw new NullPointerException();
		}
		if (aSelectedArray_return.length<size()) {
			throw new IllegalArgumentException();
		}
		
		int iCount = 0;
		for (int i =0; i<aSelectedArray_return.length; i++) 
		{
			// The assignment inside the condition stores the flag; unchecked entries and slots
			// past size() fall through to the else and are set to false.
			if (i<size() && (aSelectedArray_return[i]=isSelected(i))) 
			{
				iCount++;
			} 
			else 
			{
				aSelectedArray_return[i]=false;
			}
		}
		
		return iCount;
	}
	
	public void setSelectedIndex(int iIndex, boolean bSelected)
	{
		if (iIndex<0 || iIndex>=size()) 
		{
			throw new IndexOutOfBoundsException();
		}
		((CompoundButton)rgGroup.getChildAt(iIndex)).setChecked(bSelected);
	}
	
	public void setSelectedFlags(final boolean[] aSelectedArray)
	{	
		// Called on the UI thread, the task runs at once; otherwise it is queued and this method
		// returns before it runs. The argument checks are inside the task, so their exceptions are
		// raised there and not in the caller.
		AppCtrl.context.runOnUiThread(new Runnable()
    	{
    		public void run()
    		{
    			if (aSelectedArray==null) 
    			{
    				throw new NullPointerException();
    			}
    			if (aSelectedArray.length<size()) 
    			{
    				throw new IllegalArgumentException();
    			}
    			
    			boolean bWasSelect = false;
    			for (int i =0; i<size(); i++) 
    			{
    				setSelectedIndex(i,aSelectedArray[i]);
    				bWasSelect = bWasSelect || aSelectedArray[i];
    				// Outside multiple mode, flags after the first true one are not applied.
    				// Example: flags false,true,true leave entry 0 unchecked, check entry 1 and
    				// stop.
    				if(iType != 2 && aSelectedArray[i]) 
    				{
    					break;
    				}
    			}
    			
    			// Guarantees that a non-empty single-choice group ends with at least one checked
    			// entry, the first, when no flag was true.
    			if(iType != 2 && !bWasSelect && size()>0) 
    			{
    				setSelectedIndex(0, true);
    			}
    		}
    	});
		
		Thread.yield();
	}
	
	public void setFitPolicy(int iFitPolicy)
	{
		if (iFitPolicy!=0 && iFitPolicy!=1 && iFitPolicy!=2) 
		{
			throw new IllegalArgumentException();
		}
		this.iFitPolicy = iFitPolicy;
	}
	
	public int getFitPolicy()
	{
		return iFitPolicy;
	}
	
	public void setFont(int iIndex, Font font)
	{
		// The index is only validated; the font is applied to all entries.
		if (iIndex<0 || iIndex>=size()) {
			throw new IndexOutOfBoundsException();
		}
		fontAll = font;
	}
	
	public Font getFont(int iIndex)
	{
		return fontAll;
	}

	/**
	 * Forwards every checked-state change, both checking and unchecking, to notifyStateChanged.
	 */
	private class Internals implements CompoundButton.OnCheckedChangeListener 
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			notifyStateChanged();
		}
	}
}
