package com.jalrorel.game.farmfrenzy.freemium;

/**
 * This class consists of public methods, which could be easily translated to corresponding methods of javax.microedition.lcdui.Form class
 */
public class Form extends Screen
{

	/**
	 * A constructor. It must have same signature and behaviour as javax.microedition.lcdui.Form(String title)
	 * 
	 * @param title
	 *            The title for the Screen object to be created
	 */
	public Form( String title)
	{
		this( title, null);
	}
	
	/**
	 * A constructor. It must have same signature and behaviour as javax.microedition.lcdui.Form(String title, Item[] items)
	 * 
	 * @param title
	 *            The title for the Screen object to be created
	 * @param items
	 *            The array of Item objects. It may be null, if no initial items necessary.
	 */
	public Form( String title, Item[] items)
	{
		setTitle( title);
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				append(items[i]);
			}
		}
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.append(Item item)
	 * 
	 * @param item - An item to be appended
	 * @return The index of item in items list
	 */
	public int append( Item item)
	{
		insert( size(), item);
		return size() - 1;
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.append(String str)
	 * 
	 * @param str - A string representation of item to be appended
	 * @return The index of item in items list
	 */
	public int append( String str)
	{
	        if (str == null)
	            throw new NullPointerException ();
		else
	            return append( new StringItem( null, str));
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.append(Image image)
	 * 
	 * @param img - An image to be appended
	 * @return The index of item in items list
	 */
	public int append( Image img)
	{
	        if (img == null)
	            throw new NullPointerException ();
		else
	            return append( new ImageItem( null, img, 0, null));
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.insert(int itemNum, Item item)
	 * 
	 * @param index - int index number
	 * @param item - An object to be inserted
	 */
	public void insert( int index, Item item)
	{
	        if (item == null)
	            throw new NullPointerException ();
		// index == size() is allowed and appends.
		if ((index < 0) || (index > size ()))
		    throw new IndexOutOfBoundsException ();

		// Identity check. The same Item cannot appear twice on this form.
		if (contains (item))
	            throw new IllegalStateException ();
		
		item.container = this;
		layoutScreen.addView( item.getView(), index);
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.delete(int itemNum)
	 * 
	 * @param index - int index number
	 */
	public void delete( int index)
	{
        // container is cleared only if it still points at this form.
        if ((index < 0) || (index >= size ()))
            throw new IndexOutOfBoundsException ();
        
		Item item = get( index);
		if (item.container == this)
		       item.container = null;
		layoutScreen.removeView( item.getView());
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.deleteAll()
	 */
	public void deleteAll()
	{
	    synchronized (layoutScreen)
	    {
            int iSize = size ();
            if (iSize > 0)
            {
                // Containers are cleared before the views are removed, because get(i) reads the
                // views.
                for (int i = 0; i < iSize; ++i) {
                        Item item = get( i);
                        if (item.container == this)
                               item.container = null;
                }
		layoutScreen.removeAllViews();
            }
	    }
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.set(int itemNum, Item item)
	 * 
	 * @param index - int index number
	 * @param item - An object to be set at index position
	 */
	public void set( int index, Item item)
	{
		// The old item shifts to index + 1 and is then deleted, so index must be below size().
		// Passing the item already at index throws IllegalStateException.
		insert( index, item);
		delete( index + 1);
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.get( int itemNum)
	 * 
	 * @param index - int index number
	 * @return An object which located at index position
	 */
	public Item get( int index)
	{
             if ((index < 0) || (index >= size ()))
                     throw new IndexOutOfBoundsException ();
		
            
		// Relies on every child view carrying its Item as tag.
		return (Item)layoutScreen.getChildAt( index).getTag();
	}

	/**
	 * Sets the listener for item state changes.
	 * 
	 * @param itemStateListener
	 *            The listener to be set
	 */
	public void setItemStateListener( ItemStateListener itemStateListener)
	{
		this.itemStateListener = itemStateListener;
	}
	
	/**
	 * It must have same signature and behaviour as javax.microedition.lcdui.Form.size()
	 * 
	 * @return int Number of items in a group
	 */
	public int size()
	{
            return layoutScreen.getChildCount();
	}
	
	/**
	 * Checks whether the item is already on this form.
	 * 
	 * @param item - Item object
	 * @return boolean The method returns true if this form contains the Item object. False otherwise.
	 */
	protected boolean contains( Item item)
	{
            int iSize = size();

            for (int i = 0; i < iSize; ++i) {
                    if (layoutScreen.getChildAt( i).getTag() == item) return true;
            }
            return false;
	}
}
