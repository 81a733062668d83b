/*
 * Draws onto an android.graphics.Canvas, either one passed in or one wrapping an Image's bitmap,
 * turning anchor-based integer calls into Canvas calls that use the inherited paint for color and
 * style. Text uses the static fontCurr, and region drawing uses the static mtrxTransformMatrix, so
 * both are shared by all instances. The tmpRect, tmpRectF, tmpClipRect and tmpPath fields are
 * per-instance scratch objects that are overwritten on each call. When the target is an Image,
 * most draw calls set its bUpdated flag. The clip methods keep at most one saved canvas state,
 * which setClip restores and saves again on each call.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class GraphicsCanvas extends AndroidExtendedGraphics
{
	private final static String DEBUG_TAG = "CANV_GRAPHX"; 
	/**
	 * Every drawing and clip method calls through this, so it must be non-null before any of them
	 * runs.
	 */
	protected android.graphics.Canvas canvas = null;
	/**
	 * Set only by the Image constructor; when it is non-null, draw calls mark it updated.
	 */
	protected Image image = null;
	
	/**
	 * One per instance. The first clip call saves the canvas once, which gives
	 * setClip's restore a base state to return to.
	 */
	protected boolean needSaveCanvas = true;

	public GraphicsCanvas()
	{
		this.image = null;
		this.canvas = null;
	}
	
	public GraphicsCanvas(android.graphics.Canvas _canvas)
	{
		this.image = null;
		this.canvas = _canvas;
	}
	
	public GraphicsCanvas(Image img)
	{
		this.image = img;
		// The canvas writes straight into image.bitmap, so drawing here changes that image's
		// pixels.
		this.canvas = new android.graphics.Canvas(image.bitmap);
	}
	
	/**
	 * Replaces the clip instead of narrowing it. The first call saves the unclipped base state.
	 * The restore then returns to that base, dropping any earlier clip, and the new save holds the
	 * new clip until the next call. The empty catch ignores a restore that finds nothing to
	 * restore.
	 */
	public void setClip(int x, int y, int width, int height) 
	{
		// A negative size becomes zero, which gives an empty clip, so nothing is drawn.
		if (width < 0) 
		{
			width = 0;
		}
		
		if (height < 0)
		{
			height = 0;
		}
		
		
		if (needSaveCanvas)
		{
			canvas.save();
			needSaveCanvas = false;
		}
		try
		{
			canvas.restore();
		}
		catch(IllegalStateException e)
		{
		}
		canvas.save();
		
		// The right and bottom edges are x+width and y+height. For example, (10,20,30,40) clips to
		// x 10..40 and y 20..60.
		canvas.clipRect(x, y, (int)width + x, (int)height + y);
		
	}
	
	
	/**
	 * Intersects with the current clip and never restores. The single save on the first clip lets
	 * a later setClip fall back to the unclipped state.
	 */
	public void clipRect(int x, int y, int width, int height) 
	{
		if (width < 0) 
		{
			width = 0;
		}
		
		if (height < 0)
		{
			height = 0;
		}
		
		if (needSaveCanvas)
		{
			canvas.save();
			needSaveCanvas = false;
		}
		
		canvas.clipRect(x, y, (int)width + x, (int)height + y);
		
		
	}
	
	
	public void fillRect(int x, int y, int width, int height, int color)
	{
		tmpRect.set((int)x, (int)y, (int)width + x, (int)height + y);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(tmpRect, paint);
		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	
	
	/**
	 * The super call keeps the offsets for getTranslateX and getTranslateY, and the canvas call
	 * shifts all later drawing.
	 */
	public void translate(int dx, int dy)
	{
		super.translate(dx, dy);
		canvas.translate(dx,dy);
	}
	
	
	public void drawImage(Image img, int x, int y, int anchor) 
	throws IllegalArgumentException, NullPointerException	
	{
		if(img == null) {
			throw new NullPointerException("Image is null");
		}
		
		boolean ENABLE_OPENGL2 = MidletAppConfig.ENABLE_OPENGL;
	
		// HCENTER is tested before RIGHT, and VCENTER before BOTTOM, so centering wins when both
		// are set. For example, width 40 at x 100 with HCENTER gives 80. LEFT and TOP leave the
		// point unchanged.
		if((anchor & HCENTER) == HCENTER) {
			x -= img.getWidth() >> 1;            
		} 
		else if ((anchor & RIGHT) == RIGHT) {
			x -= img.getWidth();            
		}

		if((anchor & VCENTER) == VCENTER) {
			y -= img.getHeight() >> 1;            
		} 
		else if ((anchor & BOTTOM) == BOTTOM) {
			y -= img.getHeight();            
		} 
		
		canvas.drawBitmap(img.bitmap, x, y, paint);
		
		if(image != null)
		{
			this.image.bUpdated = true;
		}
		
	}
	
	/**
	 * Horizontal anchoring uses Paint.Align instead of shifting x. Canvas text is drawn at its
	 * baseline, so TOP subtracts the negative ascent to move y down; for example, ascent -12 at y
	 * 10 gives 22. BOTTOM subtracts the descent to move it up. In other cases y is the baseline.
	 */
	public void drawString(String str, int x, int y, int anchor)
	{
		Paint.Align align = Paint.Align.LEFT;
		
		float addYPos = 0;
		
		if((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			
			align = Paint.Align.CENTER;
			
		} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			
			align = Paint.Align.RIGHT;
		}
		
		if ((anchor & Graphics.TOP) == Graphics.TOP) {
			addYPos = y - fontCurr.paint.ascent();
			y = (int)addYPos;
		} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			addYPos = y - fontCurr.paint.descent();
			y = (int)addYPos;
		}
		
		// Because the font paint is shared, the current color and alignment are copied onto it on
		// every call.
		fontCurr.paint.setColor(paint.getColor());
		fontCurr.paint.setTextAlign(align);
		canvas.drawText(str, x, y, fontCurr.paint);
		if(image != null)
		{
			this.image.bUpdated = true;
		}
		
	}
	
	public void drawLine(int x1, int y1, int x2, int y2) {	
		
		// A zero-length line is drawn as a single point.
		if ((x1 == x2) && (y1 == y2))
			canvas.drawPoint(x1, y1, paint);
		else 
			canvas.drawLine(x1, y1, x2, y2, paint);
		
		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	
	public void drawRect(int x, int y, int width, int height)
	{	
		// A width or height of 1 draws a line. Otherwise the outline spans x..x+width-1; for
		// example, width 10 at x 5 covers 5..14.
		if ((width == 1) || (height == 1))
		{
			canvas.drawLine(x, y, x + width - 1, y + height - 1, paint);
		}
		else
		{			
			paint.setStyle(Paint.Style.STROKE);
			
			tmpRect.set(x, y, x + width - 1, y + height - 1);
			canvas.drawRect(tmpRect, paint);
		}
		
		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	

	private RectF tmpRectF = new RectF();
	private Rect tmpRect = new Rect();
	
	
	private Rect tmpClipRect = new Rect();
	
	/**
	 * The four clip getters refresh tmpClipRect from Canvas.getClipBounds on each call and read
	 * one edge or size from it.
	 */
	public int getClipY() 
	{	
		canvas.getClipBounds(tmpClipRect);
		return tmpClipRect.top;
	}
	

	public int getClipHeight()
	{
		canvas.getClipBounds(tmpClipRect);
		return tmpClipRect.height();
	}
	
	public int getClipX() 
	{
		canvas.getClipBounds(tmpClipRect);
		return  tmpClipRect.left;
	}
	

	public int getClipWidth() 
	{
		canvas.getClipBounds(tmpClipRect);
		return  tmpClipRect.width();
	}
	
	
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		if ((width == 1) || (height == 1))
		{
			canvas.drawLine(x, y, x+width-1, y+height-1, paint);
		}
		else
		{
				tmpRectF.set(x, y, x+width-1, y+height-1);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRoundRect(tmpRectF, arcWidth, arcHeight, paint);
		}
	
		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	
	
	/**
	 * Angles are negated, so positive values sweep counter-clockwise on the canvas. useCenter
	 * false draws only the curve, without the radii.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		if ((width == 1) || (height == 1))
		{
			canvas.drawLine(x, y, x+width-1, y+height-1, paint);
		}
		else
		{
		tmpRectF.set(x, y, x+width-1, y+height-1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(tmpRectF, -startAngle, -arcAngle, false, paint);
		}
		if(image != null)
		{
			this.image.bUpdated = true;
		}	
	}
	
	
	
	public void drawChar(char character, int x, int y, int anchor)  throws IllegalArgumentException {
		
		drawString(new String(new char[]{character}), x, y, anchor);
		
	}
	
	/**
	 * Draws only the length chars that start at offset in data.
	 */
	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor){
		
		drawString(new String(data, offset, length), x, y, anchor);
		
	}

	
	/**
	 * Anchoring uses the region's untransformed width and height. fillTransformMatrix resets the
	 * matrix and mirrors or rotates it according to transform. mapRect then gives the region's
	 * bounds in that orientation, and postTranslate moves their top-left corner to (x,y). For
	 * example, with transform 0 and a 16-wide region at xSrc 16 drawn at x 50, the shift is 34, so
	 * source pixel 16 lands at 50. The clip shows only the region, and save/restore keeps that
	 * clip from outlasting the call.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor)
	throws IllegalArgumentException, NullPointerException
	{	
		if (img == null)
		{
			throw new NullPointerException("src is null");
		}
		
		if (width < 0) 
			width = 0;
		
		if (height < 0) 
			height = 0;
		
        if((anchor & HCENTER) == HCENTER) 
        { 
            x -= width >> 1;            
        } 
        else if ((anchor & RIGHT) == RIGHT)
        {
            x -= width;            
        }

        if((anchor & VCENTER) == VCENTER) 
        {
            y -= height >> 1;            
        } 
        else if ((anchor & BOTTOM) == BOTTOM)
        {
            y -= height;            
        }
      

     fillTransformMatrix(mtrxTransformMatrix, transform, img.bitmap);
      
      tmpRectF.set(xSrc,ySrc,xSrc + width,ySrc + height );
      
      mtrxTransformMatrix.mapRect(tmpRectF);
      
      mtrxTransformMatrix.postTranslate(x - tmpRectF.left, y - tmpRectF.top);
      
      canvas.save();
      canvas.clipRect(x, y, x + tmpRectF.width(), y + tmpRectF.height());
      
      canvas.drawBitmap(img.bitmap, mtrxTransformMatrix, paint);
      canvas.restore();

		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}

	/**
	 * Works like drawRegion, then scales the mapped region. The clip size is multiplied by the
	 * scale, so a 16-wide region at scaleX 2 shows 32 pixels.
	 */
	public void drawRegionWithScale(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor, float scaleX, float scaleY)
	throws IllegalArgumentException, NullPointerException
	{
		if (img == null)
		{
			throw new NullPointerException("src is null");
		}
		
		
		if (width < 0) 
			width = 0;
		
		if (height < 0) 
			height = 0;
		
		
        if((anchor & HCENTER) == HCENTER) 
        { 
            x -= width >> 1;            
        } 
        else if ((anchor & RIGHT) == RIGHT)
        {
            x -= width;            
        }

        if((anchor & VCENTER) == VCENTER) 
        {
            y -= height >> 1;            
        } 
        else if ((anchor & BOTTOM) == BOTTOM)
        {
            y -= height;            
        }
      

     fillTransformMatrix(mtrxTransformMatrix, transform, img.bitmap);
      
      tmpRectF.set(xSrc,ySrc,xSrc + width,ySrc + height );
      
      mtrxTransformMatrix.mapRect(tmpRectF);
      // The scale is applied after the orientation, about the mapped region's top-left corner.
      mtrxTransformMatrix.postScale(scaleX, scaleY, tmpRectF.left, tmpRectF.top);
      
      mtrxTransformMatrix.postTranslate(x - tmpRectF.left, y - tmpRectF.top);
      
      canvas.save();
      canvas.clipRect(x, y, x + tmpRectF.width() * scaleX, y + tmpRectF.height() * scaleY, Region.Op.INTERSECT);
      canvas.drawBitmap(img.bitmap, mtrxTransformMatrix, paint);
      canvas.restore();

		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		// Unlike the outline methods, the filled shape spans the full width and height.
		tmpRectF.set(x, y, x+width, y+height);
		paint.setStyle(Paint.Style.FILL);
		// A negative sweep runs counter-clockwise on the canvas. For example, startAngle 0 and
		// arcAngle 90 become start 0 and sweep -90. useCenter true fills a pie wedge.
		canvas.drawArc(tmpRectF, -startAngle, (-arcAngle), true, paint);
		
		if(image != null)
		{
			this.image.bUpdated = true;
		}
	}
	
	
	/**
	 * arcWidth and arcHeight are passed to Canvas.drawRoundRect as the x and y corner radii.
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) 
	{
		tmpRectF.set(x, y, x+width, y+height);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(tmpRectF, arcWidth, arcHeight, paint);
	}
	
	
	private Path tmpPath = new Path();
	
	/**
	 * The shared path is reset and closed back to the first vertex before it is filled.
	 */
	public void fillTriangle(int x1,int y1,int x2,int y2, int x3, int y3, int color) {
		
		tmpPath.reset();
		tmpPath.moveTo(x1,y1);
		tmpPath.lineTo(x2, y2);
		tmpPath.lineTo(x3, y3);
		tmpPath.lineTo(x1, y1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(tmpPath, paint);
		
	}
	
	/**
	 * Canvas.drawARGB paints the whole clip area with this color, ignoring paint.
	 */
	public void drawARGB(int a, int r, int g, int b) throws ArrayIndexOutOfBoundsException, NullPointerException	
	{
		canvas.drawARGB(a, r, g, b);
	}
	
	/**
	 * Passes the ints straight to Canvas.drawBitmap, with scanlength as the row stride and
	 * processAlpha as hasAlpha. The paint is null, so the current color has no effect.
	 */
	public void drawRGB(int[] rgbData, int offset,int scanlength, int x, int y,int width, int height,boolean processAlpha) 
	throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
	}

public void SetColorARGB(int colargb)
 {
	 		
		
 } 
 
 public void SetFade(int fthred)
 {
 	 		
 	  	

 } 
 
 public void drawRegionCroPro(Image src, int xSrc, int ySrc, int width, int height, 
		 int transform, int x, int y, int anchor)
         throws IllegalArgumentException, NullPointerException
	 {
	 	
 	 		
 	  	} 
 
}
