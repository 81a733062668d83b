/*
 * Wraps an Image in an ImageView that becomes the Item's main view, and keeps an alternate text
 * and an appearance mode fixed at construction. Replacing the image swaps the bitmap of the same
 * view in place.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.ImageView;

public class ImageItem
extends Item
{
    protected ImageView imgImageView = new ImageView (AppCtrl.context);
    
    protected Image imgImage = null;
    protected String strAltText = null;
    protected int iAppearanceMode = 0;
    
    public ImageItem (String label, Image image, int i, String s)
    {
        this(label, image, i, s, 0);
    }
    
    /**
     * The appearance mode must be 0, 1 or 2, the same values as Item.PLAIN, HYPERLINK and BUTTON;
     * any other value throws IllegalArgumentException before any field is set.
     */
    public ImageItem (String label, Image image, int i, String s, int j)
    {
        if (j != 0 && j != 1 && j != 2)
            throw new IllegalArgumentException();
        iAppearanceMode = j;
        strAltText = s;
        setLabel(label);
        setImage(image);
        setLayout(i);
        setMainView(imgImageView);
    }
    
    public Image getImage ()
    {
        return imgImage;
    }
    
    public void setImage (Image image)
    {
        imgImage = image;
        // A null image clears the view's bitmap instead of failing.
        if (imgImage == null)
        {
            imgImageView.setImageBitmap(null);
        }
        else
        {
            imgImageView.setImageBitmap(imgImage.bitmap);
        }
    }
    
    public String getAltText ()
    {
        return strAltText;
    }
    
    public void setAltText (String s)
    {
        strAltText = s;
    }
    
    public int getAppearanceMode ()
    {
        return iAppearanceMode;
    }
}
