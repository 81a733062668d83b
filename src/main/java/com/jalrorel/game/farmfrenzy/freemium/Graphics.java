package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

/**
 * Base drawing surface that keeps colour, font, translation and stroke style. Its drawing and clip
 * methods only log and draw nothing, so subclasses override them to render.
 */
public class Graphics
{ 
	
	private final static String DEBUG_TAG = "ABSTR_GRAPHX";

	
	/**
	 * Anchor bits are OR-combined, for example HCENTER | TOP = 0x11. Horizontal and vertical bits
	 * are tested independently.
	 */
	public final static int LEFT = 0x04;
	public final static int HCENTER = 0x01; 
    public final static int VCENTER = 0x02; 
    public final static int RIGHT = 0x08;
    public final static int TOP = 0x10;
    public final static int BOTTOM = 0x20;
    public final static int BASELINE = 0x40;
    /**
     * Stroke styles. setStrokeStyle accepts only these two values.
     */
    public final static int SOLID = 0x0;
    public final static int DOTTED = 0x1;
    
    /**
     * Static, so one font is shared by every Graphics instance, and setFont on any instance
     * changes it for all.
     */
    protected static Font fontCurr = Font.getDefaultFont();
    /**
     * Static and shared. fillTransformMatrix rebuilds it on each use, so it holds no state between
     * calls.
     */
    protected static Matrix mtrxTransformMatrix = new Matrix();
       
    /**
     * Color and shade paint
     */ 
    protected Paint paint = new Paint();
    protected int iStrokeStyle = 0;
    
    protected Graphics() 
    {
    	
    }

    protected Graphics(int width, int height) 
    {
    }

    /**
     * Translated X coordinates
     */
    protected int iTranslateX = 0;
    /**
     * Translated Y coordinates
     */
    protected int iTranslateY = 0;

    
    /**
     * Not yet implemented
     */
    public int getClipX() 
    {
		// Placeholder clip getters report 0 until a subclass overrides them.
		Log.d(DEBUG_TAG, "empty getClipX()");
		return 0;
	}

	public int getClipY() 
	{
		Log.d(DEBUG_TAG, "empty getClipY()");
		return 0;
	}
	

	public int getClipWidth() 
	{
		Log.d(DEBUG_TAG, "empty getClipWidth()");
		return 0;
	}

	
	public int getClipHeight()
	{
		Log.d(DEBUG_TAG, "empty getClipHeight()");
		return 0;
		
	}

	
	public void clipRect(int x, int y, int width, int height) 
	{
		Log.d(DEBUG_TAG, "empty clipRect");
	}
	

	public void setClip(int x, int y, int width, int height) {
		Log.d(DEBUG_TAG, "empty setClip");
		
	}
	
	
    public void drawLine(int x1, int y1, int x2, int y2) {
    	Log.d(DEBUG_TAG, "empty drawLine");
    }

    public void fillRect(int x, int y, int width, int height, int color) {
    	Log.d(DEBUG_TAG, "empty fillRect");
    }

    public void drawRect(int x, int y, int width, int height, int color) {
    	Log.d(DEBUG_TAG, "empty drawRect");
    }

    public void drawRect(int x, int y, int width, int height) {
    	drawRect(x, y, width, height, getColor());
    }
    
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    	Log.d(DEBUG_TAG, "empty drawRoundRect");
    }
    
    
public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) 
{
	
	Log.d(DEBUG_TAG, "empty fillRoundRect");
}

    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {	
    	
		Log.d(DEBUG_TAG, "empty fillArc(" + x + ", " + y + ", " + width + ", " + height + ", " + startAngle + ", " + arcAngle + ")");	
		
    }
    
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		Log.d(DEBUG_TAG, "empty drawArc(" + x + ", " + y + ", " + width + ", " + height + ", " + startAngle + ", " + arcAngle + ")");	
    }
    
    public void drawString(String str, int x, int y, int anchor) throws NullPointerException, IllegalArgumentException 
    {
    	Log.d(DEBUG_TAG, "empty drawString(" + str + ", " + x + ", " + y + ", " + anchor + ")");
   }
    
    public void drawChar(char character, int x, int y, int anchor)  throws IllegalArgumentException {
    	Log.d(DEBUG_TAG, "empty drawChar(" + character + ", " + x + ", " + y + ", " + anchor + ")");
    }
    
    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, NullPointerException {
    	Log.d(DEBUG_TAG, "empty drawChar(" + new String(data) + ", " + offset + ", " + length + ", " + x + ", " + y + ", " + anchor + ")");
    }

    
    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor)
    throws IllegalArgumentException, NullPointerException, IllegalArgumentException, IllegalArgumentException, IllegalArgumentException
	{
	   	Log.d(DEBUG_TAG, "empty drawRegion");
	 }


	public void drawRegionWithScale(Image src, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor, float scaleX, float scaleY)
    throws IllegalArgumentException, NullPointerException, IllegalArgumentException, IllegalArgumentException, IllegalArgumentException
	{
	   	Log.d(DEBUG_TAG, "empty drawRegionWithScale");
	}
		
    public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor) throws IllegalStateException, IllegalArgumentException {
    	Log.d(DEBUG_TAG, "empty copyArea(" + xSrc + ", " + ySrc + ", " + width + ", " + height + ", " + xDest + ", " + yDest + ", " + anchor + ")");
    }

    
	public void fillTriangle(int x1,int y1,int x2,int y2, int x3, int y3, int color) {
    	Log.d(DEBUG_TAG, "empty fillTriangle(" + x1 + ", " + y1 + ", " + x2 + ", " + y2 + ", " + x3 + ", " + y3 + ")");
	}
				
	public void drawRGB(int[] rgbData, int offset,int scanlength, int x, int y,int width, int height,boolean processAlpha) 
	throws ArrayIndexOutOfBoundsException, NullPointerException
	{
    	Log.d(DEBUG_TAG, "empty drawRGB(" + rgbData + ", " + offset + ", " + scanlength + ", " + x + ", " + y + ", " + width + ", " + height + ", " + processAlpha + ")");
    	
	}
				
	public void drawImage(Image img, int x, int y, int anchor) throws IllegalArgumentException, NullPointerException 
	{
    	Log.d(DEBUG_TAG, "empty drawImage");
	}


	public void drawARGB(int a, int r, int g, int b) throws ArrayIndexOutOfBoundsException, NullPointerException	
	{
    	Log.d(DEBUG_TAG, "empty drawRGB(" + a + ", " + r + ", " + g + ", " + b + ")");
	}		
	
	/**
	 * Get current color
	 * @see Graphics
	 * @return RRGGBB color 
	 */
	public int getColor()
	{
		// Masks off alpha. Since both setColor overloads force alpha to 255, this returns
		// 0xRRGGBB.
		return paint.getColor()&0x00FFFFFF;
	}
	
	/**
	 * Set graphics color to red, green and blue specified.
	 * Use 0 to get black color;
	 * @see Graphics
	 * @param red red component of the color
	 * @param green green component of the color
	 * @param blue blue component of the color
	 * @throws IllegalArgumentException
	 */
	public void setColor(int red, int green, int blue) throws IllegalArgumentException 
	{
		paint.setColor(Color.argb(255,red,green,blue));
	}
	
	/**
	 * Set graphic color, fully opaque.
	 * @see Graphics
	 * @param color  color of the RR GG BB
	 */
	public void setColor(int color) 
	{
		// ORing forces the alpha byte to 0xFF, so any alpha passed in is overwritten. For example,
		// 0x80FF0000 becomes 0xFFFF0000.
		paint.setColor(color | 0xFF000000);
		
		
	}
	
	/**
	 * Translate canvas coordinates
	 * @see Graphics
	 * @param dx distance in pixels on coordinate X
	 * @param dy distance in pixels on coordinate Y
	 */
	public void translate(int dx, int dy) {
		// Offsets accumulate: translate(5, 0) twice gives getTranslateX() == 10.
		iTranslateX += dx;
		iTranslateY += dy;
		}

	public int getTranslateX() {
		
		return iTranslateX;
	}
	
	public int getTranslateY() {
		
		return iTranslateY;
	}
	
	/**
	 * @return int value of Red component of current color of Graphics attribute
	 * @see Graphics
	 */
	public int getRedComponent() 
	{
		int color = getColor();
		
		// For 0x12AB34 this yields 0x12. getBlueComponent yields 0x34.
		return (color >> 16) & 0xFF ;
	}
	
	/**
	 * 
	 * @return int value of Green component of current color of Graphics attribute
	 * 
	 * @see Graphics
	 */
	public int getGreenComponent() 
	{
		int color = getColor();
		
		return (color >> 8) & 0xFF ;
	}
	
	/**
	 *@return int value of blue component of current color of Graphics attribute
	 * 
	 * @see Graphics
	 */
	public int getBlueComponent() 
	{
		int color = getColor();
		
		return color & 0xFF ;
	}
	
	
	/**
	 * Get gray scale 
	 * @return Gray scale total will return balance between 
	 * color components of color
	 * @see Graphics
	 */
	public int getGrayScale()
	{
		// Integer average that truncates, for example (255 + 0 + 0) / 3 = 85.
		return (getRedComponent() + getGreenComponent() + getBlueComponent()) / 3;	
	}

	
	/**
	 * Set gray scale 
	 * @throws IllegalArgumentException wrong parameters
	 * @see Graphics
	 *  @param  value 0 is a black, 255 is a white  
	 */
	public void setGrayScale (int value) throws IllegalArgumentException {
		setColor(value, value, value);
	}
	
	public Font getFont() 
	{
		return fontCurr;
	}
	
	/**
	 * Set graphic font; null selects the default font
	 * @param font  font
	 */
	public void setFont(Font font)
	{
		fontCurr = (font == null) ? Font.getDefaultFont() : font;
	}
   
	public void setStrokeStyle(int style) throws IllegalArgumentException
	{
		if (style != Graphics.SOLID && style != Graphics.DOTTED)
			throw new IllegalArgumentException("style is wrong");
    			
    	this.iStrokeStyle = style;
	}  
	
	public int getStrokeStyle() 
	{
		return this.iStrokeStyle;
	}
	
	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) throws StringIndexOutOfBoundsException, IllegalArgumentException, NullPointerException
	{
		// The end index is offset + len. For "farm" with offset 1 and len 2, "ar" is drawn. An
		// out-of-range span throws StringIndexOutOfBoundsException and a null str throws
		// NullPointerException.
		drawString(str.substring(offset, len + offset), x, y, anchor);
	}
		
	
	/**
	 * Builds the orientation for transform codes 0..7. 1, 2, 4 and 7 are mirrored. 5 and 7 rotate
	 * 90, 1 and 3 rotate 180, 4 and 6 rotate 270. 0 and 2 add no rotation. Any other code leaves
	 * the identity matrix. Rotation is about the origin, so callers must translate the result into
	 * place.
	 */
	protected static void fillTransformMatrix(Matrix matrix, int transform, Bitmap bmp)
	{
		// Reset is required because the matrix is shared and would otherwise compound the previous
		// call's transform.
		matrix.reset();
		
		// mirrored transforms
		switch (transform)
		{
			case 2:
			case 7:
			case 1: 
			case 4:
				// preScale puts the horizontal flip before the rotation, so points are mirrored
				// first and then rotated.
				matrix.preScale(-1,1);
			break;
		}
		
		switch (transform)
		{
			case 0:
				return;
			case 5: 
			case 7:
				matrix.postRotate(90);
				return;
			case 3:
			case 1:
				matrix.postRotate(180);
				return;
			case 6:
			case 4:
				matrix.postRotate(270);
				return;
		}
		
	}
	
		
	
	/**
	 * image mutable (изображение которое можно рисовать)
	 * @param img
	 * @param xSrc
	 * @param ySrc
	 * @param width
	 * @param height
	 * @param idx
	 * @param x
	 * @param y
	 * @param tempBufferBitmap
	 * @throws IllegalArgumentException
	 * @throws NullPointerException
	 */    
    public void drawImageTR(Image img, int xSrc, int ySrc, int width, int height, int idx, int x, int y, int[] tempBufferBitmap)
    throws IllegalArgumentException, NullPointerException {	
    	Log.d(DEBUG_TAG, "empty drawImageTR");
    }
     
    
    public void drawRegionCroPro(Image src, int xSrc, int ySrc, int width, int height, 
    		int transform, int x, int y, int anchor)
            throws IllegalArgumentException, NullPointerException
	{
    	Log.d(DEBUG_TAG, "empty drawRegionCroPro");
	} 

    public void SetColorARGB(int colargb)
	{
	} 
    
    public void SetFade(int fthred)
	{
	}
    
    
    public void drawImageFade()
	{
	} 
    
    /**
     * Get display color for a color
     * @param color Color in canvas buffer
     * @return Color in device or DIB buffer
     */
    public int getDisplayColor(int color)
    {
        // Colours pass through unchanged.
        return color;
    }
}
