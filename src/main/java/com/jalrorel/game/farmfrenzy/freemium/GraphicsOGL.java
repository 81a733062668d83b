/*
 * Draws anchor-based 2D graphics with OpenGL ES 1.x on Android: images, triangles, rectangles,
 * lines and text become 16.16 fixed-point vertices queued in RenderBuffer, which merges runs of
 * the same primitive kind and texture into single draw calls when it flushes. GL comes either from
 * init/initGL, which build an EGL context on a SurfaceHolder and are paired with
 * beginPaint/endPaint each frame, or from beginGLFrame_NoMIDPLayerMode/endGLFrame_NoMIDPLayerMode
 * when a GL11 object is handed in. Almost all state is static and shared: the GL handle, the clip
 * and screen rectangles, the one RenderBuffer, the bound-texture cache and the texture-deletion
 * queue. The drawing methods call initFrame when needed; it saves GL state, pushes the matrices
 * and sets an orthographic projection in logical pixels, and deinitFrame undoes it. Images get
 * power-of-two textures when first drawn or when marked updated, and old textures are mostly freed
 * through a queue that is drained in batches.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GraphicsOGL extends AndroidExtendedGraphics
{
    /**
     * Pairs a GL texture name with the bitmap it is built from; textureActive is true only between
     * createTexture and the moment the texture is deleted, queued for deletion or reset, and
     * textureID names a live texture only while it is true.
     */
    public static class TextureInfo
    {
        public boolean textureActive = false;
        public int textureID;
        public Bitmap textureBitmap;

        public TextureInfo(int textureID, Bitmap textureBitmap){
            this.textureID = textureID;
            this.textureBitmap = textureBitmap;
        }

        @Override
        public String toString() {
            return "{TextureInfo: "+textureID+" / "+textureBitmap+"}";
        }
    }


    ////////////////////////////////////////////////////////////////////////
    ////
    ////      Base vars
    ////
    ////////////////////////////////////////////////////////////////////////

    private static final boolean 			useDrawTexOES = false;

    /**
     * When set, initGL_Polyg and RenderBuffer.beginClip use the fixed AppCtrl.WIDTHPIXELS by
     * AppCtrl.HEIGHTPIXELS logical size instead of dividing the surface by AppCtrl.scaleX and
     * scaleY.
     */
    public static boolean                   etoRap;

    /**
     * bFrameInited records that initFrame has set up matrices and state; bFrameReInit forces the
     * next drawing call to flush the queue and run initFrame again. Every drawing entry point
     * tests both.
     */
    public static boolean                   bFrameInited = false;
    public static boolean                   bFrameReInit = false;
    /**
     * Guards initGlobal so the GL string queries run once per class load, not once per context.
     */
    private static boolean                  bGlobalInited = false;
    /**
     * Holds the GL state saved by initFrame and restored by deinitFrame.
     */
    private static final GLState            glState = new GLState();

    /**
     * Physical surface size, used for the viewport and for turning the logical clip into scissor
     * pixels.
     */
    public static int                       screenWidth;
    public static int                       screenHeight;
    private static final Rect               tmpRect1 = new Rect();
    private static final Rect               tmpRect2 = new Rect();

    /**
     * Cache of the last name bound through bindTexture; currentTextureSet is cleared whenever the
     * real binding may differ, such as after createTexture or at the start of a frame.
     */
    private static int                      currentTexture = 0;
    private static boolean                  currentTextureSet = false;

    /**
     * Starts true and is reset by initGlobal according to whether the driver's version string
     * contains 1.0.
     */
    private static boolean                  useGL11 = true;

    /**
     * The single command queue shared by every GraphicsOGL instance; all drawing goes through it.
     */
    private static final RenderBuffer       renderBuffer = new RenderBuffer();

    /**
     * Lazily built fade image and font atlas; fFont is assigned inside generateFont, so code that
     * reads it checks imgFont first.
     */
    private static Image                    imgFog = null;
    private static Image                    imgFont = null;
    private static Font                     fFont = null;
    /**
     * Maps each atlas character to {x, y, width, height} of its glyph in imgFont.
     */
    private static final HashMap<Character, int[]> fontMap = new HashMap<Character, int[]>();
    /**
     * W by H is the pixel size of the fade image built by drawImageFade, and COLOR is the value
     * stored in each of its pixels.
     */
    private static final int                W = 64, H = 64;
    private static final int                COLOR = 0x14000000;
    private static final int                PRESISION = 16;
    /**
     * Characters rendered into the font atlas; drawString skips any other character without
     * advancing.
     */
    private static final String             abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!?,.:;@#$%^&*(){}[]_|-+=/\\ ";
    private static final String             DEBUG_TAG = "OGL_GRAPHX";

    /**
     * True from the end of init until destroy clears it; queueTextureToDelete and isGLInited
     * refuse to act while it is false.
     */
    public static boolean                   bStateReady = false;

    /**
     * When false, deinitFrame does nothing, so the setup done by initFrame stays in place across
     * frames; init sets it false.
     */
    private static boolean                  bInitEveryFrame = true;

    /**
     * gl comes either from the EGL context built by initGL or from the object passed to
     * beginGLFrame_NoMIDPLayerMode; the EGL fields below are filled only by initGL and released by
     * destroy.
     */
    private static GL11 					gl = null;
    private static EGL10 					egl = null;

    private static EGLDisplay 				display = null;
    private static EGLSurface 				surface = null;
    private static EGLContext 				glc = null;
    
    /**
     * bNeedReinitGL is raised by endPaint when EGL reports a lost context; clearing it and
     * rebuilding is left to the caller.
     */
    public static boolean                   bNeedReinitGL = false;
    public static boolean                   bNeedResetTextures = false;

    /**
     * Scratch canvas reused by createTexture to paint each bitmap into its power-of-two texture
     * image.
     */
    private static final android.graphics.Canvas canvasOGL = new android.graphics.Canvas();
    /**
     * Both rectangles are in the logical coordinates of the orthographic projection; clipRect is
     * the current clip with translation already applied, and screenRect is the full drawable area
     * chosen by setScreenSize_LIB.
     */
    protected static final Rect             clipRect = new Rect(0, 0, 0, 0);
    protected static final Rect             screenRect = new Rect(0, 0, 0, 0);

    ////////////////////////////////////////////////////////////////////////
    ////
    ////      Graphics API functions
    ////
    ////////////////////////////////////////////////////////////////////////
    
    @Override
    public void setColor(int RGB)
    {
        // Reading the colour back with getColor makes GL use exactly the value the base class
        // stored. The GL colour is set at once rather than queued, so it is the current colour
        // whenever the buffered batches are next drawn; for example 0xFF8000 becomes red 1.0,
        // green about 0.502, blue 0 and alpha 1.
        super.setColor(RGB);
        
        final int col = getColor();

        final float red     = ((float) ((col >> 16) & 0xFF)) / ((float) (0xFF));
        final float green   = ((float) ((col >> 8) & 0xFF)) / ((float) (0xFF));
        final float blue    = ((float) ((col) & 0xFF)) / ((float) (0xFF));

        gl.glColor4f(red, green, blue, 1.0f);
    }

    @Override
    public void setColor(int R, int G, int B)
    {
        // Same conversion as setColor(int), applied to the value read back after super.setColor(R,
        // G, B).
        super.setColor(R, G, B);

        final int col = getColor();

        final float red     = ((float) ((col >> 16) & 0xFF)) / ((float) 0xFF);
        final float green   = ((float) ((col >>  8) & 0xFF)) / ((float) 0xFF);
        final float blue    = ((float) ((col)       & 0xFF)) / ((float) 0xFF);

        gl.glColor4f(red, green, blue, 1.0f);
    }

    @Override
    public void SetFade(int value /*factor_256*/)
    {
        // Queued rather than applied, so the fade takes effect between batches at the point it was
        // issued; drawBuffers turns the factor out of 256 into a 16.16 colour on all four
        // channels.
        renderBuffer.addFade(value);
    }
    
    @Override
    public void SetColorARGB(int value)
    {
        // Queued like SetFade; drawBuffers splits the ARGB value into four 0..1 floats when the
        // entry is reached.
        renderBuffer.addColor(value);
    }
    
    @Override
    public void setClip(int x, int y, int width, int height)
    {
        // initFrame runs first because it resets clipRect to screenRect, which would otherwise
        // overwrite the clip set below.
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        x += iTranslateX;
        y += iTranslateY;

        // The requested clip is intersected with the whole screen, not the current clip.
        // setIntersect leaves clipRect untouched and returns false when there is no overlap, so
        // that case and negative sizes fall back to a 1x1 clip at the origin. Example: screen
        // 0,0,800,480 and setClip(-10, -10, 50, 50) with no translation gives 0,0,40,40.
        tmpRect1.set(x, y, x + width, y + height);

        if(width < 0 || height < 0 || !clipRect.setIntersect(screenRect, tmpRect1))
        {
            clipRect.set(0, 0, 1, 1);
        }

        setClipRect();
    }

	@Override
	public void clipRect(int x, int y, int width, int height)
	{
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        x += iTranslateX;
        y += iTranslateY;

        tmpRect1.set(x, y, x + width, y + height);

        // Unlike setClip, this narrows the current clip: clipRect is intersected with itself and
        // the new rectangle, so repeated calls can only shrink it. Example: clip 0,0,100,100 then
        // clipRect(50, 50, 100, 100) gives 50,50,100,100.
        if(width < 0 || height < 0 || !clipRect.setIntersect(clipRect, tmpRect1))
        {
            clipRect.set(0, 0, 1, 1);
        }

        setClipRect();
	}
	
	@Override
	public void drawImage(Image img, int x, int y, int anchor) throws	IllegalArgumentException ,NullPointerException
	{
		// Draws the whole image untransformed; anchor handling happens in the image buffer.
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

    @Override
    public void drawImageFade()
    {
        // The fade image is built once, with W*H pixels all set to COLOR.
        if (imgFog == null)
        {
            int[] rgb = new int[W * H];

            for (int i = 0; i < W * H; i++){
				rgb[i] = COLOR;
			}

			imgFog = Image.createRGBImage(rgb, W, H, true);
        }

		// The source region asks for the full AppCtrl size from a 64x64 image; since every pixel
		// is the same and textures clamp to the edge, the whole area gets one uniform tint.
		// Destination 0,0 still goes through the current translation.
		drawRegion(imgFog, 0, 0, AppCtrl.Width, AppCtrl.Height, 0, 0, 0, 0);
    }

    /**
     * Makes sure an image has a live texture before it is queued: pending deletions are flushed
     * once more than TEXTURES_TO_FORCE_DELETE names wait, and the image is uploaded again when it
     * was marked updated or its texture was dropped. Any Image passed here must be an ImageOGL, or
     * the cast throws.
     */
    private static final ImageOGL updateImage(Image img)
    {
        if (texturesToDeleteQueue_pointer > TEXTURES_TO_FORCE_DELETE)
        {
            deleteQueuedTextures();
        }

        final ImageOGL src = ((ImageOGL) img);

        if(src.bUpdated || !src.textureInfo.textureActive){
		    initImageTexture(src);
        }

		return src;
    }

    /**
     * Skips the GL call when the same name is already bound through this cache; anything that
     * binds a texture another way must clear currentTextureSet, as createTexture does.
     */
    public static void bindTexture(final int textureID)
    {
        if (textureID == currentTexture && currentTextureSet){
            return;
        }
        
        currentTexture = textureID;
        currentTextureSet = true;

        gl.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
    }

	public void drawLine(final int x1, final int y1, final int x2, final int y2, final int color)
	{
        // Primitives are shifted by the translation plus one pixel, while images get only the
        // translation; for example drawLine(0, 0, 10, 0) with no translation queues a line from
        // 1,1 to 11,1.
        final int sx1 = x1 + (iTranslateX + 1);
        final int sy1 = y1 + (iTranslateY + 1);
        final int sx2 = x2 + (iTranslateX + 1);
        final int sy2 = y2 + (iTranslateY + 1);
        
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        renderBuffer.addLine(sx1, sy1, sx2, sy2, color);
	}
	
	@Override
	public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int color)
	{
        // Same translation plus one as drawLine, applied to all three vertices.
        final int sx1 = x1 + (iTranslateX + 1);
        final int sy1 = y1 + (iTranslateY + 1);
        final int sx2 = x2 + (iTranslateX + 1);
        final int sy2 = y2 + (iTranslateY + 1);
        final int sx3 = x3 + (iTranslateX + 1);
        final int sy3 = y3 + (iTranslateY + 1);
        
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        renderBuffer.addTrangle(sx1, sy1, sx2, sy2, sx3, sy3, color);
	}

	@Override
	public void fillRect(final int x, final int y, final int width, final int height, final int color)
	{
        final int sx = x + (iTranslateX + 1);
        final int sy = y + (iTranslateY + 1);
        
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        // The far corner is the shifted origin plus the size, so fillRect(0, 0, 10, 5) covers 1,1
        // to 11,6; RenderBuffer.addRect clips it and splits it into two triangles.
        renderBuffer.addRect(sx, sy, sx + width, sy + height, color);
	}

    @Override
    public void drawRect(final int x, final int y, final int width, final int height, final int color)
    {
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        // The four edges go through drawLine, which applies the translation and the one-pixel
        // shift to each, so the corners meet exactly.
        drawLine(x, y, x + width, y, color);
        drawLine(x + width, y, x + width, y + height, color);
        drawLine(x + width, y + height, x, y + height, color);
        drawLine(x, y + height, x, y, color);
    }
	
	@Override
	public int getClipY(){
	    // Clip values are stored with translation applied, so X and Y are converted back to the
	    // caller's coordinates; width and height need no conversion.
	    return (clipRect.top - iTranslateY);
	}

	@Override
	public int getClipHeight(){
	    return clipRect.height();
	}

	@Override
	public int getClipX(){
        return (clipRect.left - iTranslateX);
	}

	@Override
	public int getClipWidth(){
	    return clipRect.width();
	}

	public void drawRoundRect (final int x, final int y, final int width, final int height, final int arc_width, final int arc_height, final int rgb){
	    drawRect(x, y, width, height, rgb);
	}

	@Override
	public void fillRoundRect(final int x, final int y, final int width, final int height, final int arc_width, final int arc_height, final int rgb)
	{
        ///////// Big arc_with and arc_height ignored
        int sectors = 5;
        // Math.PI / 2 in a strange way :)
        float step = (float) (1.5707963267948966/sectors);
        // Holds 24 triangles of three x,y pairs: two rectangles forming a cross, then five fan
        // sectors for each of the four corners, all using the fixed 40-pixel radius.
        final float[] triangles = new float[144];

        float angel = 0.0f;
        float radius = 40.0f;
        int counter = 24;

        // First two triangles: the vertical band from x+40 to x+width-40 over the full height.
        triangles[0] = (x + 40);
        triangles[1] = (y);
        
        triangles[2] = (x + 40);
        triangles[3] = (y + height);
        
        triangles[4] = (x + width - 40);
        triangles[5] = (y + height);
        
        triangles[6] = (x + width - 40);
        triangles[7] = (y + height);
        
        triangles[8] = (x + width - 40);
        triangles[9] = (y);
        
        triangles[10] = (x + 40);
        triangles[11] = (y);

        // Next two: the horizontal band over the full width from y+40 to y+height-40; the bands
        // overlap in the middle, and with a width or height below 80 their edges cross.
        triangles[12] = (x);
        triangles[13] = (y + 40);
        
        triangles[14] = (x);
        triangles[15] = (y + height - 40);

        triangles[16] = (x + width);
        triangles[17] = (y + height - 40);
        
        triangles[18] = (x + width);
        triangles[19] = (y + height - 40);
        
        triangles[20] = (x + width);
        triangles[21] = (y + 40);
        
        triangles[22] = (x);
        triangles[23] = (y + 40);

        angel = 0.0f;

        // Top-left corner: each sector fans from the inner corner x+40,y+40 with step = (pi/2)/5,
        // or 18 degrees, so five sectors cover the quarter circle; subtracting cos and sin places
        // the points up and to the left.
        for (int i = 0; i < sectors; i++)
        {
            triangles[counter++] = (float) (x + 40);
            triangles[counter++] = (float) (y + 40);
            
            triangles[counter++] = (float) (x + 40 - radius * Math.cos(angel + step));
            triangles[counter++] = (float) (y + 40 - radius * Math.sin(angel + step));
            
            triangles[counter++] = (float) (x + 40 - radius * Math.cos(angel));
            triangles[counter++] = (float) (y + 40 - radius * Math.sin(angel));
            
            angel += step;
        }

        angel = 0.0f;

        // Top-right corner, centred at x+width-40,y+40; here and in the bottom-left loop the
        // vertices run centre, a, a+step, against centre, a+step, a in the other two loops, so
        // corners mirrored in one axis keep the same winding.
        for (int i = 0; i < sectors; i++)
        {
            triangles[counter++] = (float) (x + width - 40);
            triangles[counter++] = (float) (y + 40);
            
            triangles[counter++] = (float) (x + width - 40 + radius * Math.cos(angel));
            triangles[counter++] = (float) (y + 40 - radius * Math.sin(angel));
            
            // angel is advanced inside the x expression, so the y on the next line already uses
            // the new angle.
            triangles[counter++] = (float) (x + width - 40 + radius * Math.cos(angel += step));
            triangles[counter++] = (float) (y + 40 - radius * Math.sin(angel));
        }

        angel = 0.0f;
        
        for (int i = 0; i < sectors; i++)
        {
            triangles[counter++] = (float) (x + 40);
            triangles[counter++] = (float) (y + height - 40);
            
            triangles[counter++] = (float) (x + 40 - radius * Math.cos(angel));
            triangles[counter++] = (float) (y + height - 40 + radius * Math.sin(angel));
            
            triangles[counter++] = (float) (x + 40 - radius * Math.cos(angel += step));
            triangles[counter++] = (float) (y + height - 40 + radius * Math.sin(angel));
        }
        
        angel = 0.0f;

        // The bottom-right corner mirrors the top-left in both axes, so it keeps the top-left
        // vertex order.
        for (int i = 0; i < sectors; i++)
        {
            triangles[counter++] = (float) (x + width - 40);
            triangles[counter++] = (float) (y + height - 40);
            
            triangles[counter++] = (float) (x + width - 40 + radius * Math.cos(angel + step));
            triangles[counter++] = (float) (y + height - 40 + radius * Math.sin(angel + step));
            
            triangles[counter++] = (float) (x + width - 40 + radius * Math.cos(angel));
            triangles[counter++] = (float) (y + height - 40 + radius * Math.sin(angel));

            angel += step;
        }
        
        int t = 0;
        
        // Each triangle goes to fillTriangle with its vertices reversed; with GL_CULL_FACE on and
        // the front face set to clockwise in initGL_Polyg, vertex order decides which triangles
        // are drawn. Coordinates are truncated to int here, and fillTriangle adds the translation
        // and one-pixel shift.
        for (int i = 0; i < 24; i++)
        {
            t = i * 6;
            fillTriangle((int) triangles[t + 4], (int) triangles[t + 5], (int) triangles[t + 2], (int) triangles[t + 3], (int) triangles[t], (int) triangles[t + 1], rgb);
        }
	}

	@Override
    public void drawRegion(final Image src, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor)
    {
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

		// The texture is uploaded before queuing because the queued entry records the texture name
		// at this moment.
		final ImageOGL img = updateImage(src);
		
		if (img == null){
			return;
		}
		
		// Only the destination is translated; x_src and y_src stay in image pixels.
		final int x = iTranslateX + x_dest;
		final int y = iTranslateY + y_dest;

		renderBuffer.addImage(img, x_src, y_src, width, height, transform, x, y, anchor);
	}

    @Override
    public void drawRegionWithScale(final Image src, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor, final float sX, final float sY)
    {
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        final ImageOGL img = updateImage(src);

        if (img == null)
        {
            return;
        }

        final int x = iTranslateX + x_dest;
        final int y = iTranslateY + y_dest;

        // Scaling, transform, anchoring and clipping all happen in ImageBuffer.addWithScale.
        renderBuffer.addImageWithScale(img, x_src, y_src, width, height, transform, x, y, anchor, sX, sY);
    }
	
	@Override
	public void drawRegionCroPro(final Image src, final int x_dest, final int y_dest, final int crop_w, final int crop_h,  final int crop_x, final int crop_y,  final int pro_w, final int pro_h)
    {
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

		final ImageOGL img = updateImage(src);
		
		if (img == null){
			return;
		}
		
		final int x = iTranslateX + x_dest;
		final int y = iTranslateY + y_dest;

        // The pro_w by pro_h region at crop_x, crop_y of the image is stretched onto a crop_w by
        // crop_h area at the destination; no transform or anchor applies.
        renderBuffer.addImageCroPro(img, x, y, crop_w, crop_h, crop_x, crop_y, pro_w, pro_h);
	}

    @Override
    public void drawImageTR(final Image src, final int x_src, final int y_src, final int width, final int height, final int x_dest, final int y_dest, final int count, final int[] tri)
    {
        if (!bFrameInited || bFrameReInit)
        {
            initFrame();
        }

        final ImageOGL img = updateImage(src);
        if (img == null)
            return;
        final int x = iTranslateX + x_dest;
        final int y = iTranslateY + y_dest;
        // tri holds count triangles of six ints each (x1,y1,x2,y2,x3,y3). The vertices are used as
        // given for the on-screen geometry, while the translated x, y only fix where x_src, y_src
        // falls in the texture mapping done by ImageBuffer3.add.
        int k = 0;
        for (int a=0; a<count; a++)
        {
            final int sx1 = tri[k++];
            final int sy1 = tri[k++];
            final int sx2 = tri[k++];
            final int sy2 = tri[k++];
            final int sx3 = tri[k++];
            final int sy3 = tri[k++];
            renderBuffer.addImage3(img, x_src, y_src, width, height, x, y, new int[] { sx1, sy1, sx2, sy2, sx3, sy3 });
        }
    }

    @Override
    public void drawString(final String text, int x, int y, final int anchor)
    {
        if (!(text != null)) return;
        
        // The atlas and fFont are built on first use; the anchor code below needs fFont.
        if (imgFont == null)
        {
            generateFont();
        }
        
        int[] region;
        
        final char[] tmpChar = new char[1];
        
        // horizontal center
        if ((anchor & 1) == 1){
            // With a 40-pixel-wide string, centring moves x left by 20 and right-anchoring by 40.
            x -= fFont.stringWidth(text) / 2;
        }

        // right
        if ((anchor & 8) == 8){
            x -= fFont.stringWidth(text);
        }

        // Bit 0x40 moves the text up by half the font height; with a 20-pixel font y drops by 10.
        if ((anchor & 0x40) == 0x40){
            y -= (fFont.getHeight() / 2);
        }

        // bottom
        if ((anchor & 0x20) == 0x20){
            y -= (fFont.getHeight());
        }

        // Glyphs are drawn one by one from the atlas with transform 0 and anchor 0, advancing x by
        // each glyph's width. Consecutive glyphs share the atlas texture, so drawBuffers merges
        // them into one draw.
        for (int i = 0; i < text.length(); i++)
        {
            tmpChar[0] = text.charAt(i);
            region = fontMap.get(tmpChar[0]);

            if (region == null){
                continue;
            }

            // Each glyph is drawn from its top-left corner.
            drawRegion(imgFont, region[0], region[1], region[2], region[3], 0, x, y, 0);
            x += region[2];
        }
    }

    private static final void generateFont()
    {
        // Lays the character set out in lines that fit 128 pixels, as split by Utils.splitText,
        // and sizes the atlas to one font height per line; fFont is assigned here as a side
        // effect.
        final Vector<String> lines = Utils.splitText(abc, fFont = Font.getDefaultFont(), 128, new char[0]);
        
        final int h = lines.size() * fFont.getHeight();
        
        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] Gen font: " + 128 + "x" + h, false);

        final Image img = Image.createImage(128, h);
        final Graphics g = img.getGraphics();

        g.setColor(0xFFFFFF);
        g.setFont(fFont);

        String line;
        char tmpChar = 0;
        int[] data = null;
        int x = 0, y = 0, i = 0;

        for (i = 0; i < lines.size(); i++)
        {
            x = 0;
            line = lines.elementAt(i);

            for (int j = 0; j < line.length(); j++)
            {
                // A fresh array per character is needed because fontMap keeps the reference.
                data = new int[4];
                data[0] = x;
                data[1] = y;
                tmpChar = line.charAt(j);
                data[2] = fFont.stringWidth(String.valueOf(tmpChar));

                // left | top
                g.drawChar(tmpChar, x, y, 20);

                data[3] = fFont.getHeight();
                fontMap.put(tmpChar, data);

                x += data[2];
            }

            y += fFont.getHeight();
        }

        // imgFont is set only after every glyph is drawn; drawString treats it as the built flag.
        imgFont = img;
    }
    
    ////////////////////////////////////////////////////////////////////////
    ////
    ////      Frame lifecycle functions
    ////
    ////////////////////////////////////////////////////////////////////////

    public static final void setScreenSize_LIB(int width, int height, boolean initEveryFrame)
    {
        // Stores the physical surface size and picks the logical screen rectangle. In landscape,
        // when the surface is smaller than AppCtrl.Width by AppCtrl.Height in either direction,
        // the app size is used; with an 800x480 app a 480x320 surface gives screenRect
        // 0,0,800,480, while 1280x720 gives 0,0,1280,720. initEveryFrame decides whether
        // deinitFrame undoes initFrame.
        bInitEveryFrame = initEveryFrame;

        screenWidth = width;
        screenHeight = height;

        if (screenWidth > screenHeight &&
            (screenWidth < AppCtrl.Width || screenHeight < AppCtrl.Height))
        {
            screenRect.set(0, 0, AppCtrl.Width, AppCtrl.Height);
        }
        else
        {
            screenRect.set(0, 0, screenWidth, screenHeight);
        }
    }
    
    public final GL10 getGL(){
        return gl;
    }

    @Override
    public void setColorModulationEnabled(boolean value)
    {
        bColorModulationEnabled = value;
    }

    @Override
    public boolean isColorModulationEnabled()
    {
        return bColorModulationEnabled;
    }

    @Override
    public boolean isColorModulationSupported()
    {
        return (true);
    }
    
    int sprite_x = 0, sprite_y = 0, final_w = 0, final_h = 0, rotate_angle = 0;
    
    boolean flip = false;
    int flip_delta = 0;
    int tmp = 0;

	private boolean bColorModulationEnabled = false;

    ////////////////////////////////////////////////////////////////////////
    ////
    ////      Lifecycle functions
    ////
    ////////////////////////////////////////////////////////////////////////
    
    public static final void onStart()
    {
    }
    
    public static final void onStop()
    {
    }

    /**
     * Creates or re-creates an image's texture; it does nothing without GL or a bitmap. A live
     * texture is flushed and deleted first, because queued entries hold its name and must be drawn
     * before that name is freed. Queued deletions are done before the new name is generated. The
     * sizes are then copied from the static outputs of createTexture, which are only valid right
     * after that call.
     */
    public static final void initImageTexture(ImageOGL text)
    {
        if (gl == null || text == null || text.textureInfo.textureBitmap == null)
            return;

        if(text.textureInfo.textureActive){
            renderBuffer.draw();
            renderBuffer.clear();
            deleteTexture(text.textureInfo);
        }

        if (texturesToDeleteQueue_pointer > 0){
            deleteQueuedTextures();
        }

        createTexture(text.textureInfo);

        text.texWidth 	= texWidth;
        text.texHeight 	= texHeight;

        text.width 		= imgWidth;
        text.height 	= imgHeight;

        text.bUpdated = false;
    }

	/**
	 * Outputs of the last createTexture call: the power-of-two texture size and the original
	 * bitmap size.
	 */
	private static int 						texWidth = 0, texHeight = 0;
	private static int 						imgWidth = 0, imgHeight = 0;

    /**
     * updateImage drains the deletion queue once more than 100 names wait; queueTextureToDelete
     * drains it when all 200 slots are used.
     */
    protected static final int TEXTURES_TO_FORCE_DELETE = 100;
    protected static final int TEXTURES_TO_DELETE_QUEUE_SIZE = 200;
    protected static final int texturesToDeleteQueue[] = new int[TEXTURES_TO_DELETE_QUEUE_SIZE];
    protected static int texturesToDeleteQueue_pointer = 0;
    protected static final Vector<ImageOGL> imagesToCreateTextures = new Vector<ImageOGL>();
    /**
     * Textures walked by queueActiveTexturesToDelete and resetTextures, which both hold its lock
     * during the walk.
     */
    protected static final Vector<TextureInfo> activeTextures = new Vector<TextureInfo>();

    /**
     * Static scratch arrays and paint for createTexture, so calls to it must not overlap.
     */
    private static final int[] mCropWorkspace = new int[4];
    private static final int[] mTextureNameWorkspace 	= new int[1];
    private static final Paint paintOGL = new Paint();
    /**
     * Generates a GL texture, copies the bitmap into a power-of-two image and uploads it. Without
     * GL it logs and returns, leaving textureInfo inactive.
     */
    public static void createTexture(final TextureInfo textureInfo)
    {
        if (gl != null){
            gl.glGenTextures(1, mTextureNameWorkspace, 0);
        } else {
            Log.e("GL", "GL is NULL");
            return;
        }

        final int textureName = mTextureNameWorkspace[0];
        gl.glBindTexture(GL11.GL_TEXTURE_2D, textureName);
        // This bind bypasses bindTexture, so the cache is marked stale.
        currentTextureSet = false;
        // Nearest filtering when shrinking, linear when enlarging, clamped at the edges; these
        // settings belong to this texture.
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);

        // Sizes start at 2 and double until they cover the bitmap: a 100x30 bitmap gets a 128x32
        // texture, a 64x64 one stays 64x64, and a 1x1 one gets 2x2.
        texHeight  	= texWidth  	= 2;
        imgWidth 	= textureInfo.textureBitmap.getWidth();
        imgHeight 	= textureInfo.textureBitmap.getHeight();

        // texture sizes are rounded up to powers of two
        while (texWidth < imgWidth){
            texWidth <<= 1;
        }

        while (texHeight < imgHeight){
            texHeight <<= 1;
        }

        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] New tex: " + textureName + "(" + texWidth + ", " + texHeight + ")", false);
        int height = texHeight;
        int width = texWidth;
        final Bitmap.Config conf = MidletAppConfig.TEXTURES_IMAGE_CONFIG;
        // The bitmap is drawn at 0,0 of a blank texture-sized bitmap, so it fills the top-left
        // part and texture coordinates are computed against texWidth and texHeight.
        final Bitmap textureCanvas = Bitmap.createBitmap(width, height, conf);
        final android.graphics.Canvas c = canvasOGL;
        c.setBitmap(textureCanvas);
        // Canvas.drawBitmap scales by the ratio of bitmap and canvas densities; density 0 turns
        // that off so pixels are copied one to one.
        if(c.getDensity() != AppCtrl.context.getResources().getDisplayMetrics().densityDpi){
            c.setDensity(0);
        }
        c.drawBitmap(textureInfo.textureBitmap,0,0,paintOGL);

        // GL keeps its own copy of the pixels after the upload, so the temporary bitmap is
        // recycled at once.
        GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, textureCanvas, 0);

        textureCanvas.recycle();

        // Crop rectangle for the draw-texture extension: it starts at the bottom row with a
        // negative height, which flips the image vertically.
        mCropWorkspace[0] = 0;
        mCropWorkspace[1] = imgHeight;
        mCropWorkspace[2] = imgWidth;
        mCropWorkspace[3] = -imgHeight;

        gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                mCropWorkspace, 0);

        textureInfo.textureID = textureName;
        textureInfo.textureActive = true;
        // GL errors are logged but not thrown here.
        checkGL("GLErr4", false);
    }

    private static final int[] texturesToDelete = new int[1];
    /**
     * Deletes one texture immediately; the one-element array is both the argument to
     * glDeleteTextures and the lock, and marking the texture inactive makes updateImage upload it
     * again if it is drawn later.
     */
    protected static final void deleteTexture(final TextureInfo textInfo)
    {
        synchronized (texturesToDelete)
        {
            if(MidletAppConfig.DEBUG) Utils.debug_print("[GL] Del tex: " + textInfo.textureID, false);
            
            texturesToDelete[0] = textInfo.textureID;
            textInfo.textureActive = false;
            gl.glDeleteTextures(1, texturesToDelete, 0);
        }
    }

    /**
     * Frees every queued name in one glDeleteTextures call and empties the queue; it needs a live
     * gl whenever names are pending.
     */
    protected static final void deleteQueuedTextures() {
        synchronized (texturesToDeleteQueue) {
            if (texturesToDeleteQueue_pointer > 0) {
                if(MidletAppConfig.DEBUG) Utils.debug_print("[GL] Del texes, cnt: " + texturesToDeleteQueue_pointer, false);
                gl.glDeleteTextures(texturesToDeleteQueue_pointer, texturesToDeleteQueue, 0);
                texturesToDeleteQueue_pointer = 0;
            }
        }
    }
    
    /**
     * Nothing is queued before init finishes or after destroy starts, and an inactive texture has
     * no name to free. Marking it inactive here makes the next draw upload a fresh texture.
     */
    public static final void queueTextureToDelete(final TextureInfo textInfo)
    {
        if (!bStateReady || !textInfo.textureActive)
            return;
        
        synchronized(texturesToDeleteQueue)
        {
            // A full queue is drained first; Java monitors are reentrant, so the nested
            // synchronized call does not block.
            if (texturesToDeleteQueue_pointer >= texturesToDeleteQueue.length)
            {
                deleteQueuedTextures();
            }

            textInfo.textureActive = false;
            texturesToDeleteQueue[texturesToDeleteQueue_pointer++] = textInfo.textureID;
        }
    }

    /**
     * Queues every active texture in the list; null entries are skipped.
     */
    private static final void queueActiveTexturesToDelete()
    {
        synchronized (activeTextures)
        {
            final int count = activeTextures.size();
            TextureInfo textInfo;

            if(count > 0)
            {
                for(int i = 0; i < count; i++)
                {
                    textInfo = activeTextures.get(i);
                    if(textInfo != null)
                    {
                        queueTextureToDelete(textInfo);
                    }
                }
            }
        }
    }

    /**
     * Used when a different GL object appears: every listed texture is marked inactive without any
     * glDeleteTextures call and the deletion queue is emptied, so each image uploads a new texture
     * on the current GL the next time it is drawn.
     */
    private static final void resetTextures()
    {
        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] *** Reset textures ***", false);

        synchronized (activeTextures)
        {
            final int count = activeTextures.size();
            TextureInfo textInfo;

            if(count > 0)
            {
                for(int i = 0; i < count; i++)
                {
                    textInfo = activeTextures.elementAt(i);
                    textInfo.textureActive = false;
                }
            }
        }

        texturesToDeleteQueue_pointer = 0;
    }

    protected static final void precreateTextures(){}

    /**
     * Countdown of frames to skip after a new GL object is seen.
     */
    private static int beginGLFrame_NoMIDPLayerMode_skip = 0;

    /**
     * Entry point when GL is provided from outside. A GL object different from the stored one
     * resets textures, rebinds the RenderBuffer and sets the countdown to 4; since it is
     * decremented before the test, three calls return false and the fourth proceeds. A true result
     * means the queue is empty and drawing may start; pair it with endGLFrame_NoMIDPLayerMode.
     */
    public static final boolean beginGLFrame_NoMIDPLayerMode(final GL11 gl)
    {
        if (GraphicsOGL.gl != gl)
        {
            resetTextures();

            beginGLFrame_NoMIDPLayerMode_skip = 4;

            renderBuffer.init(gl);
        }
        
        GraphicsOGL.gl = gl;
        // The bound texture is unknown at the start of each frame.
        currentTextureSet = false;

        if (beginGLFrame_NoMIDPLayerMode_skip > 0)
        {
            beginGLFrame_NoMIDPLayerMode_skip--;

            if (beginGLFrame_NoMIDPLayerMode_skip > 0)
            {
                if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] skip frame (" + beginGLFrame_NoMIDPLayerMode_skip + ")", false);
                return false;
            }
        }

        renderBuffer.clear();

        return true;
    }

    /**
     * Flushes the frame's commands and, when bInitEveryFrame is set, undoes initFrame.
     */
    public static final void endGLFrame_NoMIDPLayerMode()
    {
        renderBuffer.draw();
        renderBuffer.clear();

        deinitFrame();
    }

    /**
     * Builds its own EGL context on the holder and prepares the first frame; any exception from
     * initGL becomes an IllegalArgumentException with no message or cause.
     */
    public static void init(final SurfaceHolder surfaceHolder, final int width, final int height)
	{
        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] ====== GraphicsGL.init(" + surfaceHolder + ", "  + width + ", " + height + ") BEGIN", false);

        bFrameInited = false;
		currentTextureSet = false;
		try{
            initGL(surfaceHolder);
        }
		catch(Exception e){
			throw new IllegalArgumentException();
		}
		
		// initEveryFrame is false here, so in this mode deinitFrame leaves the frame setup in
		// place between beginPaint and endPaint calls.
		setScreenSize_LIB(width, height, false);
        initFrame();

        renderBuffer.init(gl);

        // queueTextureToDelete ignores textures while bStateReady is false, so this frees anything
        // only when init runs again before destroy has cleared the flag.
        queueActiveTexturesToDelete();
        deleteQueuedTextures();

        // Any GL error at this point throws, before the state is marked ready.
        checkGL("init", true);

		bStateReady = true;

        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] ====== GraphicsGL.init(" + surfaceHolder + ", "  + width + ", " + height + ") END", false);
	}
	
	public static void initGL(SurfaceHolder holder)
	{
		// EGL setup: default display, the first config with no depth buffer, a context, a window
		// surface on the holder, then makeCurrent. The GL object is cast to GL11, which throws if
		// it does not implement that interface.
		egl = (EGL10)EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		EGLConfig config = null;
		int[] version = new int[2];
		egl.eglInitialize(display, version);
		
		int[] configSpec = {
	            EGL10.EGL_DEPTH_SIZE, 0,
	            EGL10.EGL_NONE
	    };

		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		egl.eglChooseConfig(display , configSpec, configs, 1, num_config);
		
		config = configs[0];
		glc = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		try{
            surface = egl.eglCreateWindowSurface(display, config, holder, null);
        }
		catch (IllegalArgumentException e) {

			throw new IllegalArgumentException();
		}

		egl.eglMakeCurrent(display, surface, surface, glc);
		gl = (GL11) glc.getGL();
		checkGL("initGL", true);
	}

	public static void destroy()
	{
		// Textures are queued and deleted while bStateReady is still true, because
		// queueTextureToDelete does nothing once it is false. Exceptions during teardown are
		// swallowed and gl and egl are cleared either way; display, surface and glc keep their old
		// values.
		try
		{
			if(egl != null || gl != null)
			{
			    try
			    {
                    Utils.gc();
                    queueActiveTexturesToDelete();
                    deleteQueuedTextures();

                    bStateReady = false;

                    deleteQueuedTextures();

                    Utils.gc();

                    // The context is unbound before the surface and context are destroyed and the
                    // display terminated.
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surface);
                    egl.eglDestroyContext(display, glc);
                    egl.eglTerminate(display);
                }
			    catch(Exception e){
			    }
			}
			
			gl = null;
			egl = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starts a frame in the own-EGL mode: clears colour and depth, resets the clip to the full
	 * screen, forgets the bound texture and empties the queue, so a clip from the previous frame
	 * never carries over.
	 */
	public static final void beginPaint()
	{
		gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        clipRect.set(screenRect);
        currentTextureSet = false;

        renderBuffer.clear();
	}

	/**
	 * Draws everything queued, then swaps buffers. Only a lost context is acted on, by raising
	 * bNeedReinitGL; eglGetError also resets the EGL error state.
	 */
	public static final void endPaint()
	{
        renderBuffer.draw();
        renderBuffer.clear();

        egl.eglSwapBuffers(display, surface);

        if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
            bNeedReinitGL = true;
        }
	}

	/**
	 * Ready only when init has completed and GL reports no pending error; glGetError clears the
	 * flag it returns, so a second call may give a different result.
	 */
	public static final boolean isGLInited()
	{
		boolean isOK = bStateReady && checkGL(null, false);
		return (isOK);
	}

	/**
	 * Returns true when glGetError reports no error. Without a GL object err stays -1, which is
	 * logged and treated as an error, giving false or an exception when failIfError is set.
	 */
	public static boolean checkGL(final String message, final boolean failIfError)
	{
		int err = -1;

		if (gl != null)
		{
		    err = gl.glGetError();

			if (err == GL11.GL_NO_ERROR)
			{
				return true;
			}
		}

		android.util.Log.e(DEBUG_TAG, message + " error: " + err);

		if (failIfError)
		{
			throw new RuntimeException("!!! MidletOGL " + message + " error: " + err);
		}

		return false;
	}

    private static final void setClipRect(final int x, final int y, final int width, final int height) {
        clipRect.set(x, y, width + x, height + y);
        setClipRect();
    }

    private static final void setClipRect()
    {
    }

    /**
     * Sets up GL for 2D drawing once per frame, or again when bFrameReInit is set. Without a GL
     * object it returns silently and leaves bFrameInited false, so each drawing call tries again.
     */
    public static final void initFrame(){
        if (!bFrameInited || bFrameReInit){
            if (gl != null){
                if (!bGlobalInited){
                    initGlobal(gl);
                    bGlobalInited = true;
                }

                // Commands queued under the old setup are drawn before the state is replaced.
                if (bFrameReInit){
                    renderBuffer.draw();
                    renderBuffer.clear();
                }

                // The caller's state and matrices are saved and pushed so deinitFrame can restore
                // them; the three pushes must match the three pops there.
                glState.save(gl);

                gl.glMatrixMode(GL11.GL_MODELVIEW);
                gl.glPushMatrix();
                gl.glLoadIdentity();

                gl.glMatrixMode(GL11.GL_PROJECTION);
                gl.glPushMatrix();
                gl.glLoadIdentity();
                
                gl.glMatrixMode(GL11.GL_TEXTURE);
                gl.glPushMatrix();
                gl.glLoadIdentity();

                initGL_Polyg(gl, screenWidth, screenHeight);

                // Every new frame setup resets the clip to the full screen.
                clipRect.set(screenRect);
                setClipRect();

                bFrameInited = true;
                bFrameReInit = false;
            }
        }
	}

    /**
     * Undoes initFrame in reverse: pops the three matrices it pushed, restores the saved state,
     * and marks the frame uninitialised so the next draw sets it up again. With bInitEveryFrame
     * false nothing is undone.
     */
    public static final void deinitFrame(){
        if (bInitEveryFrame && bFrameInited){
            gl.glMatrixMode(GL11.GL_MODELVIEW);
            gl.glPopMatrix();
            gl.glMatrixMode(GL11.GL_PROJECTION);
            gl.glPopMatrix();
            gl.glMatrixMode(GL11.GL_TEXTURE);
            gl.glPopMatrix();

            glState.load(gl);

            bFrameInited = false;
        }
    }

    private static final void initGlobal(final GL10 gl){
        // Appending an empty string turns a null from glGetString into the text null, so
        // contains() cannot throw.
        String extensions = gl.glGetString(GL10.GL_EXTENSIONS) + "";
        String version    = gl.glGetString(GL10.GL_VERSION) + "";
        String renderer   = gl.glGetString(GL10.GL_RENDERER) + "";
        // PixelFlinger is the name reported by Android's software GL renderer.
        final boolean useLibRenderer = !renderer.contains("PixelFlinger");
        final boolean isVersion10 = version.contains("1.0");
        final boolean useVBO = useLibRenderer && (!isVersion10 || extensions.contains("vertex_buffer_object"));

        // Four flags as digits for the debug log; the last shows useGL11 before it is updated on
        // the next line.
        String str = ""; str += (!useLibRenderer ? "1" : "0"); str += (isVersion10 ? "1" : "0"); str += (useVBO ? "1" : "0"); str += (!useGL11 ? "0" : "1");
        
        // Any version string containing 1.0 counts as GL 1.0, which is only logged as unsupported.
        useGL11 = !isVersion10;

        if(MidletAppConfig.DEBUG) Utils.debug_print("[GL] config=" + str + " useDrawTexOES=" + useDrawTexOES + " useGL11=" + useGL11, false);

        if(!useGL11){
            Log.e("[GL]", "OpenGL 1.0 is not supported!");
        }
    }

    private static void initGL_TexExt(final GL10 gl, final int surface_width, final int surface_height)
    {
        gl.glViewport(0, 0, surface_width, surface_height);

        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0, surface_width, surface_height, 0);

        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glEnable(GL11.GL_BLEND);

        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);

        gl.glEnable(GL11.GL_TEXTURE_2D);

        gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
        gl.glShadeModel(GL10.GL_FLAT);

        // disabling default flags
        gl.glDisable(GL11.GL_DEPTH_TEST);
        gl.glDisable(GL11.GL_CULL_FACE);
        gl.glDisable(GL11.GL_DITHER);
        gl.glDisable(GL11.GL_LIGHTING);

        gl.glFrontFace(GL11.GL_CCW); // set the front face

        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);

        gl.glLineWidthx(65536); // uses 16.16 fixed numbers
    }

    private static void initGL_Polyg(final GL10 gl, final int surface_width, final int surface_height)
    {
        gl.glViewport(0, 0, surface_width, surface_height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // The projection maps logical pixels onto the whole viewport with y growing downward
        // (bottom = height, top = 0). With etoRap the logical size is fixed; otherwise it is the
        // surface divided by the scale, so a 1280x720 surface with scale 2 gives 640x360 logical
        // pixels.
        if(etoRap){
            GLU.gluOrtho2D(gl, 0, AppCtrl.WIDTHPIXELS, AppCtrl.HEIGHTPIXELS, 0);
        }
        else{
            GLU.gluOrtho2D(gl, 0, surface_width/AppCtrl.scaleX, surface_height/AppCtrl.scaleY, 0);
        }

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);

        // Scissor stays off; RenderBuffer.beginClip turns it on only around primitives that cross
        // a partial clip.
        gl.glDisable(GL10.GL_SCISSOR_TEST);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // With back faces culled and clockwise faces in front, the order in which a primitive's
        // vertices are sent decides whether it is drawn.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glFrontFace(GL10.GL_CW);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        // ONE with ONE_MINUS_SRC_ALPHA is blending for premultiplied alpha, which is why a fade
        // scales all four colour channels together.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        // Texture-coordinate and vertex arrays start enabled; each store enables and disables the
        // arrays it needs around its own draw.
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        // These filters apply only to the texture bound at this moment.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

        gl.glLineWidthx(65536); // uses 16.16 fixed numbers
    }
    
////////////////////////////////////////////////////////////////////////
////
////      Drawing classes
////
////////////////////////////////////////////////////////////////////////

private static final class RenderBuffer
{
    private final static int BUFFER_SIZE 	        = 2500;

    private static final int RENDER_OBJECT_TEXTURES  = 0; // added from ImageBuffer
    private static final int RENDER_OBJECT_TRANGLES  = 1; // added from TrangleBuffer
    private static final int RENDER_OBJECT_LINES     = 2; // added from LineBuffer
    private static final int RENDER_OBJECT_TEXTURES3 = 3; // added from ImageBuffer3
    private static final int RENDER_OBJECT_FADE      = 4; // added from this
    private static final int RENDER_OBJECT_COLOR     = 5; // added from this

    /**
     * One geometry store per primitive kind; command offsets index into them, and clear empties
     * all of them together so offsets stay consistent with the command list.
     */
    private final ImageBuffer ib                    = new ImageBuffer();
    private final TrangleBuffer tb                  = new TrangleBuffer();
    private final LineBuffer lb                     = new LineBuffer();
    private final ImageBuffer3 ib3                  = new ImageBuffer3();

    /**
     * Each command row holds the kind in [0], the texture name in [1] for image kinds, and in [2]
     * either the offset into the matching store or the fade or colour value.
     */
    private final int[][] buffer			        = new int[BUFFER_SIZE][11];

    private int bufferPointer 		                = 0;
    private GL11 gl                                 = null;

    /**
     * Binds the buffer to a GL object and empties all stores; called by init and whenever a new GL
     * object is seen.
     */
    public final void init(GL11 gl)
    {
        if (MidletAppConfig.DEBUG) Utils.debug_print("[GL] init RenderBuffer", false);
        
        System.gc();
        Utils.sleep(10);

        this.gl = gl;
        
        ib.init();
        tb.init();
        lb.init();
        ib3.init();
    }

    public final void addImage(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int transform, final int x, final int y, final int anchor)
    {
        // Room is made before ib is written, since each store's isFull leaves space for exactly
        // one more entry.
        checkBuffers();

        offset = ib.add(img, x_src, y_src, width, height, transform, x, y, anchor);

        // A negative offset means the quad was clipped away, so no command is recorded.
        if (offset >= 0)
        {
            buffer[bufferPointer][0] = RENDER_OBJECT_TEXTURES;
            buffer[bufferPointer][1] = img.textureInfo.textureID;
            buffer[bufferPointer][2] = offset;
            bufferPointer++;
        }
    }

    public final void addImageWithScale(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int transform, final int x, final int y, final int anchor, final float sX, final float sY)
    {
        checkBuffers();

        offset = ib.addWithScale(img, x_src, y_src, width, height, transform, x, y, anchor, sX, sY);

        if (offset >= 0)
        {
            buffer[bufferPointer][0] = RENDER_OBJECT_TEXTURES;
            buffer[bufferPointer][1] = img.textureInfo.textureID;
            buffer[bufferPointer][2] = offset;
            bufferPointer++;
        }
    }

    public final void addImageCroPro(final ImageOGL img, final int x, final int y, final int crop_w, final int crop_h, final int crop_x, final int crop_y, final int pro_w, final int pro_h)
    {
        checkBuffers();

        offset = ib.addCroPro(img, x, y, crop_w, crop_h, crop_x, crop_y, pro_w, pro_h);

        if (offset >= 0)
        {
            buffer[bufferPointer][0] = RENDER_OBJECT_TEXTURES;
            buffer[bufferPointer][1] = img.textureInfo.textureID;
            buffer[bufferPointer][2] = offset;
            bufferPointer++;
        }
    }

    public final void addImage3(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int x_dest, final int y_dest, final int[] tri)
    {
        checkBuffers();

        offset = ib3.add(img, x_src, y_src, width, height, x_dest, y_dest, tri);

        if (offset >= 0)
        {
            buffer[bufferPointer][0] = RENDER_OBJECT_TEXTURES3;
            buffer[bufferPointer][1] = img.textureInfo.textureID;
            buffer[bufferPointer][2] = offset;
            bufferPointer++;
        }
    }

    /**
     * Scratch for addRect; intersect() overwrites it with the clipped rectangle.
     */
    private final Rect addRectBounds = new Rect();
    
    public final void addRect(final int x1, final int y1, final int x2, final int y2, final int color)
    {
        addRectBounds.set(x1, y1, x2, y2);

        // The rectangle is clipped on the CPU, so both triangles lie inside the clip and
        // addTrangle never needs the scissor for them.
        if (!addRectBounds.intersect(clipRect))
            return;

        // Triangles (left,bottom)-(left,top)-(right,top) and
        // (left,bottom)-(right,top)-(right,bottom) cover the clipped rectangle.
        addTrangle(addRectBounds.left, addRectBounds.bottom, addRectBounds.left, addRectBounds.top, addRectBounds.right, addRectBounds.top, color);
        addTrangle(addRectBounds.left, addRectBounds.bottom, addRectBounds.right, addRectBounds.top, addRectBounds.right, addRectBounds.bottom, color);
    }

    public final void addTrangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int color)
    {
        // The triangle's bounding box, used to drop it when it misses the clip.
        tmpRect.set
        (
            Math.min(x1, Math.min(x2, x3)), Math.min(y1, Math.min(y2, y3)),
            Math.max(x1, Math.max(x2, x3)), Math.max(y1, Math.max(y2, y3))
        );

        if (!Rect.intersects(clipRect, tmpRect)){
            return;
        }

        checkBuffers();

        tmpClip = false;

        // A triangle crossing a clip smaller than the screen is drawn on its own under a scissor:
        // beginClip flushes what is queued, the triangle is added, and endClip flushes it before
        // turning the scissor off. With a full-screen clip, parts outside are left to the
        // viewport.
        if (!clipRect.contains(tmpRect) && !clipRect.equals(screenRect))
        {
            beginClip();
            tmpClip = true;
        }

        // The colour's top byte is not used; triangles are always given alpha 0xFF.
        offset = tb.add(x1, y1, x2, y2, x3, y3, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color) & 0xFF, 0xFF);

        if (offset >= 0)
        {
            buffer[bufferPointer][0] = RENDER_OBJECT_TRANGLES;
            buffer[bufferPointer][2] = offset;
            bufferPointer++;
        }

        if (tmpClip){
            endClip();
        }
    }

    public final void addLine(final int x1, final int y1, final int x2, final int y2, final int color)
    {
        // Same clip handling as addTrangle; the end points are stored unclipped, so any cutting of
        // the line itself comes from the scissor.
        tmpRect.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));

        if (!Rect.intersects(clipRect, tmpRect))
            return;

        checkBuffers();

        tmpClip = false;

        if (!clipRect.contains(tmpRect) && !clipRect.equals(screenRect))
        {
            beginClip();
            tmpClip = true;
        }

        if (tmpRect.intersect(clipRect))
        {
            offset = lb.add(x1, y1, x2, y2, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color) & 0xFF, 0xFF);

            if (offset >= 0)
            {
                buffer[bufferPointer][0] = RENDER_OBJECT_LINES;
                buffer[bufferPointer][2] = offset;
                bufferPointer++;
            }
        }

        if (tmpClip){
            endClip();
        }
    }

    /**
     * Fade and colour commands carry no geometry; being in the command list makes them take effect
     * between the draws queued before and after them.
     */
    public final void addFade(final int value)
    {
        checkBuffers();

        buffer[bufferPointer][0] = RENDER_OBJECT_FADE;
        buffer[bufferPointer][2] = value;
        bufferPointer++;
    }

    public final void addColor(final int value)
    {
        checkBuffers();

        buffer[bufferPointer][0] = RENDER_OBJECT_COLOR;
        buffer[bufferPointer][2] = value;
        bufferPointer++;
    }

    private int offset 	= 0;
    
    /**
     * Draws the queued commands with an identity model-view matrix and restores the caller's
     * matrix afterwards; an empty queue makes no GL calls. It does not clear, so callers follow it
     * with clear.
     */
    public final void draw()
    {
        if (bufferPointer > 0){
            gl.glMatrixMode(GL11.GL_MODELVIEW);
            gl.glPushMatrix();
            gl.glLoadIdentity();

            drawBuffers();
           
            gl.glPopMatrix();
        }
    }

    public final void clear(){
        bufferPointer = 0;
        ib.clear();
        tb.clear();
        lb.clear();
        ib3.clear();
    }

    /**
     * Flushes everything when the command list or any store is full, which keeps command order
     * across the flush.
     */
    private final void checkBuffers()
    {
        if (bufferPointer >= BUFFER_SIZE || ib.isFull() || tb.isFull() || lb.isFull() || ib3.isFull())
        {
            draw();
            clear();
        }
    }
    
    private int drawCount = 0, drawImageOffset = 0, tmpBufferOffset;
    private int tmpObject, tmpTextureId;
    
    /**
     * Walks the commands in order and merges runs of the same kind, and for images the same
     * texture, into one draw from the run's first offset; offsets in a run are consecutive because
     * each store appends in order. Example: [image tex 5 at 0, image tex 5 at 12, image tex 7 at
     * 24, triangle at 0] gives ib.draw(5, 0, 2), ib.draw(7, 24, 1), tb.draw(0, 1). A fade or
     * colour command ends the run before it.
     */
    private void drawBuffers()
    {
        drawCount = 0;
        drawImageOffset = 0;

        for (int i = 0; i < bufferPointer; i++)
        {
            tmpObject = buffer[i][0];

            if (tmpObject == RENDER_OBJECT_TEXTURES)
            {
                tmpTextureId    = buffer[i][1];
                tmpBufferOffset = buffer[i][2];

                if (drawCount == 0){
                    drawImageOffset = tmpBufferOffset;
                }

                drawCount++;

                // A run ends at the last command or when the next one differs in kind or texture.
                if (i == bufferPointer-1)
                {
                    ib.draw(gl, tmpTextureId, drawImageOffset, drawCount);
                    drawCount = 0;
                }
                else if (buffer[i+1][0] != tmpObject  || buffer[i+1][1] != tmpTextureId)
                {
                    ib.draw(gl, tmpTextureId, drawImageOffset, drawCount);
                    drawCount = 0;
                }
            }
            else
            if (tmpObject == RENDER_OBJECT_TEXTURES3)
            {
                tmpTextureId    = buffer[i][1];
                tmpBufferOffset = buffer[i][2];

                if (drawCount == 0){
                    drawImageOffset = tmpBufferOffset;
                }

                drawCount++;

                if (i == bufferPointer - 1)
                {
                    ib3.draw(gl, tmpTextureId, drawImageOffset, drawCount);
                    drawCount = 0;
                }
                else if (buffer[i+1][0] != tmpObject || buffer[i+1][1] != tmpTextureId)
                {
                    ib3.draw(gl, tmpTextureId, drawImageOffset, drawCount);
                    drawCount = 0;
                }
            }
            else
            if (tmpObject == RENDER_OBJECT_TRANGLES)
            {
                tmpBufferOffset = buffer[i][2];

                if (drawCount == 0){
                    drawImageOffset = tmpBufferOffset;
                }

                drawCount++;

                if (i == bufferPointer-1)
                {
                    tb.draw(gl,  drawImageOffset, drawCount);
                    drawCount = 0;
                }
                else if (buffer[i+1][0] != tmpObject){
                    tb.draw(gl, drawImageOffset, drawCount);
                    drawCount = 0;
                }
            }
            else
            if (tmpObject == RENDER_OBJECT_LINES)
            {
                tmpBufferOffset = buffer[i][2];

                if (drawCount == 0){
                    drawImageOffset = tmpBufferOffset;
                }

                drawCount++;

                if (i == bufferPointer-1)
                {
                    lb.draw(gl,  drawImageOffset, drawCount);
                    drawCount = 0;
                }
                else if (buffer[i+1][0] != tmpObject){
                    lb.draw(gl, drawImageOffset, drawCount);
                    drawCount = 0;
                }
            }
            else
            if (tmpObject == RENDER_OBJECT_FADE)
            {
                // The factor out of 256 becomes 16.16 fixed point on all four channels: 128 gives
                // 33023, about 0.504, and 256 gives 65791, just above 1.0.
                final int value = buffer[i][2];
                gl.glColor4x((value << 8) + 0xFF, (value << 8) + 0xFF, (value << 8) + 0xFF, (value << 8) + 0xFF);
            }
            else
            if (tmpObject == RENDER_OBJECT_COLOR)
            {
                final int value = buffer[i][2];
                // ARGB is split into floats with alpha from the top byte: 0x80FF0000 gives red 1.0
                // and alpha about 0.502.
                final float red   = ((float) ((value >> 16) & 0xFF)) / 255.0f;
                final float green = ((float) ((value >> 8) & 0xFF)) / 255.0f;
                final float blue  = ((float) ((value) & 0xFF)) / 255.0f;
                final float alpha = ((float) ((value >> 24) & 0xFF)) / 255.0f;

                gl.glColor4f(red, green, blue, alpha);
            }
        }
    }

    /**
     * Scratch bounds shared by addTrangle and addLine; tmpClip remembers whether a scissor must be
     * closed.
     */
    private final Rect tmpRect      = new Rect();
    private boolean tmpClip         = false;
    
    /**
     * Flushes, then converts the logical clip to surface pixels for glScissor, whose origin is the
     * bottom-left corner. Example: scale 2, screenHeight 960, clip top 10 and bottom 110 give y =
     * 960 - 220 = 740 and height 200.
     */
    private final void beginClip()
    {
        draw();
        clear();

        final float sx = etoRap ? ((float) screenWidth) / AppCtrl.WIDTHPIXELS : (float) AppCtrl.scaleX;
        final float sy = etoRap ? ((float) screenHeight) / AppCtrl.HEIGHTPIXELS : (float) AppCtrl.scaleY;
        gl.glEnable(GL11.GL_SCISSOR_TEST);
        gl.glScissor((int) (clipRect.left * sx), (int) (screenHeight - clipRect.bottom * sy), (int) (clipRect.width() * sx), (int) (clipRect.height() * sy));
    }

    /**
     * Flushes the clipped primitive while the scissor is still on, then disables it.
     */
    private final void endClip()
    {
        draw();
        clear();

        gl.glDisable(GL11.GL_SCISSOR_TEST);
    }

/**
 * Stores flat-coloured triangles in 16.16 fixed point; each triangle takes 12 ints in GEOMETRY and
 * in COLORS, one group of four per vertex.
 */
private static final class TrangleBuffer
{
    private final static int BUFFER_SIZE    = 12 * 100; // 100 triangles, 3 vertices * 4 ints each
    private final static int BUFFER_STEP    = 12;

    private final int GEOMETRY[]            = new int[BUFFER_SIZE];
    private final int COLORS[]              = new int[BUFFER_SIZE];

    private final IntBuffer geometryBuf     = Utils.createDirectIntBuffer(BUFFER_SIZE);
    private final IntBuffer colorsBuf       = Utils.createDirectIntBuffer(BUFFER_SIZE);
    
    private int bufferPointer 		        = 0;

    public final void init(){
        clear();
    }

    public final int add(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int r, final int g, final int b, final int a)
    {
        tmpCurrentOffset = bufferPointer;

        // Vertex k's x and y go at offsets 4k and 4k+1; the other two slots of each group are
        // skipped by the 16-byte stride in draw.
        GEOMETRY[bufferPointer] 	= (x1 << 16);
        GEOMETRY[bufferPointer + 1] = (y1 << 16);

        GEOMETRY[bufferPointer + 4] = (x2 << 16);
        GEOMETRY[bufferPointer + 5] = (y2 << 16);

        GEOMETRY[bufferPointer + 8] = (x3 << 16);
        GEOMETRY[bufferPointer + 9] = (y3 << 16);

        // Channels become 16.16 fractions of 255: 255 gives 65536, or 1.0, and 128 gives 32896,
        // about 0.502.
        final int ir = (r << 16) / 0xFF;
        final int ig = (g << 16) / 0xFF;
        final int ib = (b << 16) / 0xFF;
        final int ia = (a << 16) / 0xFF;
        
        COLORS[bufferPointer] 		= ir;
        COLORS[bufferPointer + 1] 	= ig;
        COLORS[bufferPointer + 2] 	= ib;
        COLORS[bufferPointer + 3] 	= ia;

        COLORS[bufferPointer + 4] 	= ir;
        COLORS[bufferPointer + 5] 	= ig;
        COLORS[bufferPointer + 6] 	= ib;
        COLORS[bufferPointer + 7] 	= ia;

        COLORS[bufferPointer + 8] 	= ir;
        COLORS[bufferPointer + 9] 	= ig;
        COLORS[bufferPointer + 10] 	= ib;
        COLORS[bufferPointer + 11] 	= ia;

        bufferPointer += BUFFER_STEP;

        return tmpCurrentOffset;
    }
    
    private int fromPosition, length;
    
    /**
     * Copies count triangles starting at offset into the direct buffers and draws them untextured
     * and unblended, then turns texturing and blending back on for image batches.
     */
    public final void draw(final GL11 gl, final int offset, final int count)
    {
        fromPosition = offset;
        length = BUFFER_STEP * count;
        
        geometryBuf.position(0);
        geometryBuf.put(GEOMETRY, fromPosition, length);
        geometryBuf.position(0);

        colorsBuf.position(0);
        colorsBuf.put(COLORS, fromPosition, length);
        colorsBuf.position(0);

        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

        gl.glEnableClientState(GL11.GL_COLOR_ARRAY);

        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glDisable(GL11.GL_BLEND);

        // A 16-byte stride reads x and y from each group of four ints, while colours are packed
        // with four components per vertex.
        gl.glVertexPointer(2, GL11.GL_FIXED, 16, geometryBuf);
        gl.glColorPointer(4, GL11.GL_FIXED, 0, colorsBuf);
        
        gl.glDrawArrays(GL11.GL_TRIANGLES, 0, count * 3);
        
        gl.glEnable(GL11.GL_BLEND);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
    }
    
    public final void clear(){
        bufferPointer 		  = 0;
    }

    /**
     * True once another 12-int entry would not fit, which allows at most 100 triangles.
     */
    public final boolean isFull(){
        return (bufferPointer > BUFFER_SIZE - 12);
    }
    
    private int tmpCurrentOffset = 0;
}

/**
 * Same layout and drawing as TrangleBuffer, with two vertices or 8 ints per line, drawn as
 * GL_LINES; at most 100 lines fit.
 */
private static final class LineBuffer
{
    private final static int BUFFER_SIZE    = 8 * 100; // 100 lines, 2 vertices * 4 ints each
    private final static int BUFFER_STEP    = 8;

    private final int GEOMETRY[]            = new int[BUFFER_SIZE];
    private final int COLORS[]              = new int[BUFFER_SIZE];

    private final IntBuffer geometryBuf      = Utils.createDirectIntBuffer(BUFFER_SIZE);
    private final IntBuffer colorsBuf        = Utils.createDirectIntBuffer(BUFFER_SIZE);
    
    private int bufferPointer 		    = 0;

    public final void init(){
        clear();
    }

    public final int add(final int x1, final int y1, final int x2, final int y2, final int r, final int g, final int b, final int a)
    {
        tmpCurrentOffset = bufferPointer;

        GEOMETRY[bufferPointer] 	= (x1 << 16);
        GEOMETRY[bufferPointer + 1] = (y1 << 16);

        GEOMETRY[bufferPointer + 4] = (x2 << 16);
        GEOMETRY[bufferPointer + 5] = (y2 << 16);

        final int ir = (r << 16) / 0xFF;
        final int ig = (g << 16) / 0xFF;
        final int ib = (b << 16) / 0xFF;
        final int ia = (a << 16) / 0xFF;
        
        COLORS[bufferPointer] 		= ir;
        COLORS[bufferPointer + 1] 	= ig;
        COLORS[bufferPointer + 2] 	= ib;
        COLORS[bufferPointer + 3] 	= ia;

        COLORS[bufferPointer + 4] 	= ir;
        COLORS[bufferPointer + 5] 	= ig;
        COLORS[bufferPointer + 6] 	= ib;
        COLORS[bufferPointer + 7] 	= ia;

        bufferPointer += BUFFER_STEP;

        return tmpCurrentOffset;
    }

    private int fromPosition, length;
    
    public final void draw(final GL11 gl, final int offset, final int count)
    {
        fromPosition = offset;
        length = BUFFER_STEP * count;
        
        geometryBuf.position(0);
        geometryBuf.put(GEOMETRY, fromPosition, length);
        geometryBuf.position(0);

        colorsBuf.position(0);
        colorsBuf.put(COLORS, fromPosition, length);
        colorsBuf.position(0);

        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

        gl.glEnableClientState(GL11.GL_COLOR_ARRAY);

        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glDisable(GL11.GL_BLEND);

        gl.glVertexPointer(2, GL11.GL_FIXED, 16, geometryBuf);
        gl.glColorPointer(4, GL11.GL_FIXED, 0, colorsBuf);
        
        gl.glDrawArrays(GL11.GL_LINES, 0, count * 2);
        
        gl.glEnable(GL11.GL_BLEND);
        gl.glEnable(GL11.GL_TEXTURE_2D);

        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
    }
    
    public final void clear(){
        bufferPointer 		  = 0;
    }

    public final boolean isFull(){
        return (bufferPointer > BUFFER_SIZE - 8);
    }
    
    private int tmpCurrentOffset = 0;
}
 
/**
 * Stores textured quads as two triangles: 12 ints of x,y in GEOMETRY and 12 matching s,t in
 * TEXTURES per quad, all 16.16 fixed point. The add methods build screen and texture rectangles,
 * apply transform, anchor and clip, and return the quad's offset or -1 when nothing is left.
 */
private static final class ImageBuffer
{
    private final static int BUFFER_SIZE 	        = 12 * 2500; // 2500 rectangles, 6 vertices * 2 ints each
    private final static int BUFFER_STEP            = 12;

    private final int GEOMETRY[]                    = new int[BUFFER_SIZE];
    private final int TEXTURES[]                    = new int[BUFFER_SIZE];

    private final IntBuffer geometryBuf             = Utils.createDirectIntBuffer(BUFFER_SIZE);
    private final IntBuffer textureBuf              = Utils.createDirectIntBuffer(BUFFER_SIZE);

    private int bufferPointer 	                    = 0;
    private int dp                                  = 0;

    public final void init(){
        clear();
    }

    public final int add(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int transform, final int x, final int y, final int anchor)
    {
        currentOffset = bufferPointer;

        // The image's texture size turns pixel coordinates into 0..1 texture coordinates below.
        texWidth = img.texWidth;
        texHeight = img.texHeight;

        positionRect.set(x, y, x + width, y + height);
        textureRect.set(x_src, y_src, x_src + width, y_src + height);

        flip = false;

        // Transforms are grouped by rotation, each with its mirrored variant setting flip: 0 and 2
        // none, 5 and 7 a quarter turn, 3 and 1 a half turn, 6 and 4 three quarters. Quarter and
        // three-quarter turns swap the on-screen width and height.
        if (transform == 0 || transform == 2){
            currentOrder = ORDER_TRANS_NONE;
            currentMatrixes[0] = null;
            currentMatrixes[1] = null;

            if (transform == 2){
                flip = true;
            }
        }
        else
        if (transform == 5 || transform == 7)
        {
            positionRect.right = positionRect.left + height;
            positionRect.bottom = positionRect.top + width;

            currentOrder = ORDER_TRANS_ROT90;
            currentMatrixes[0] = MATRIX_TRANS_ROT90;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT90;

            if (transform == 7){
                flip = true;
            }
        }
        else
        if (transform == 3 || transform == 1)
        {
            currentOrder = ORDER_TRANS_ROT180;
            currentMatrixes[0] = MATRIX_TRANS_ROT180;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT180;

            if (transform == 1){
                flip = true;
            }
        }
        else
        if (transform == 6 || transform == 4)
        {
            positionRect.right = positionRect.left + height;
            positionRect.bottom = positionRect.top + width;

            currentOrder = ORDER_TRANS_ROT270;
            currentMatrixes[0] = MATRIX_TRANS_ROT270;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT270;

            if (transform == 4){
                flip = true;
            }
        }

        // horizontal center
        if ((anchor & 1) == 1)
        {
            // Horizontal anchors shift by half or all of the drawn width, vertical ones likewise
            // by the height: a 50-wide image with anchor 1 at x 100 starts at 75.
            dp = positionRect.width() >> 1;
            positionRect.left -= dp;
            positionRect.right -= dp;
        }
        else
        // right
        if ((anchor & 8) == 8)
        {
            dp = positionRect.width();

            positionRect.left -= dp;
            positionRect.right -= dp;
        }

        // vertical center
        if ((anchor & 2) == 2)
        {
            dp = positionRect.height() >> 1;

            positionRect.top -= dp;
            positionRect.bottom -= dp;
        }
        else
        // bottom
        if ((anchor & 0x20) == 0x20)
        {
            dp = positionRect.height();

            positionRect.top -= dp;
            positionRect.bottom -= dp;
        }

        // Clipping is done on the CPU only when the clip is smaller than the screen. For a rotated
        // quad the texture rectangle is first mapped into screen orientation with the forward
        // matrix, so each screen edge trims the matching texture edge, and mapped back with the
        // inverse afterwards.
        clipTexture = false;
        
        if (!clipRect.equals(screenRect))
        {
            if (positionRect.left < clipRect.left)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }
                
                // When mirrored, trimming the left of the screen rectangle removes texture from
                // the right.
                if (flip){
                    textureRect.right -= clipRect.left - positionRect.left;
                }
                else{
                    textureRect.left += clipRect.left - positionRect.left;
                }

                positionRect.left = clipRect.left;
            }

            if (positionRect.top < clipRect.top)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                // Trimming is pixel for pixel: cutting 10 screen pixels off the top moves the
                // texture top down by 10.
                textureRect.top += clipRect.top - positionRect.top;
                positionRect.top = clipRect.top;
            }

            if (positionRect.right > clipRect.right)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                if (flip){
                    textureRect.left += positionRect.right - clipRect.right;
                }
                else{
                    textureRect.right -= positionRect.right - clipRect.right;
                }

                positionRect.right = clipRect.right;
            }

            if (positionRect.bottom > clipRect.bottom)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.bottom -= positionRect.bottom - clipRect.bottom;
                positionRect.bottom = clipRect.bottom;
            }
        }

        // A fully clipped quad leaves an empty rectangle and returns -1.
        if (!positionRect.isEmpty())
        {
            positionRect.left <<= 16;
            positionRect.top <<= 16;
            positionRect.right <<= 16;
            positionRect.bottom <<= 16;

            // Corners A to D are bottom-left, top-left, top-right and bottom-right. The order
            // arrays choose which corner each of the six vertices uses while texture coordinates
            // stay fixed, so rotation moves texture corners to other screen corners:
            // untransformed, the first vertex, texture bottom-left, sits at A; a quarter turn puts
            // it at B.
            rect[0][0] = positionRect.left;     rect[0][1] = positionRect.bottom;
            rect[1][0] = positionRect.left;     rect[1][1] = positionRect.top;
            rect[2][0] = positionRect.right;    rect[2][1] = positionRect.top;
            rect[3][0] = positionRect.right;    rect[3][1] = positionRect.bottom;

            for (vertexOffset = order_i = 0; vertexOffset < BUFFER_STEP; vertexOffset += 2, order_i++){
                GEOMETRY[bufferPointer + vertexOffset] 	    = rect[currentOrder[order_i]][0];
                GEOMETRY[bufferPointer + vertexOffset + 1] 	= rect[currentOrder[order_i]][1];
            }

            if (clipTexture && currentMatrixes[1] != null){
                currentMatrixes[1].mapRect(textureRect);
            }

            // Swapping left and right after mapping back makes tx1 greater than tx2, mirroring the
            // image horizontally.
            if (flip){
                left = textureRect.left;
                textureRect.left = textureRect.right;
                textureRect.right = left;
            }

            // Each coordinate becomes a 16.16 fraction of the texture size, moved one unit inward:
            // left 32 in a 128-wide texture gives (32 << 16) / 128 + 1 = 16385. Float values are
            // truncated to int first.
            tx1 = (((int) textureRect.left << 16) / texWidth) + 1;
            ty1 = (((int) textureRect.top << 16) / texHeight) + 1;
            tx2 = (((int) textureRect.right << 16) / texWidth) - 1;
            ty2 = (((int) textureRect.bottom << 16) / texHeight) - 1;

            TEXTURES[bufferPointer] 	    = tx1;
            TEXTURES[bufferPointer + 1] 	= ty2;
            TEXTURES[bufferPointer + 2] 	= tx1;
            TEXTURES[bufferPointer + 3] 	= ty1;
            TEXTURES[bufferPointer + 4] 	= tx2;
            TEXTURES[bufferPointer + 5] 	= ty1;

            TEXTURES[bufferPointer + 6] 	= tx1;
            TEXTURES[bufferPointer + 7] 	= ty2;
            TEXTURES[bufferPointer + 8] 	= tx2;
            TEXTURES[bufferPointer + 9] 	= ty1;
            TEXTURES[bufferPointer + 10] 	= tx2;
            TEXTURES[bufferPointer + 11] 	= ty2;

            bufferPointer += BUFFER_STEP;
            
            return currentOffset;
        }
        else{
        	return -1;
        }
    }
    
    /**
     * Like add, except the drawn size is the source size times sX and sY, truncated to int.
     */
    public final int addWithScale(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int transform, final int x, final int y, final int anchor, final float sX, final float sY)
    {
        currentOffset = bufferPointer;

        texWidth = img.texWidth;
        texHeight = img.texHeight;

        positionRect.set(x, y, (int )(width*sX) + x, (int )(height*sY) + y);
        textureRect.set(x_src, y_src, x_src + width, y_src + height);

        flip = false;

        if (transform == 0 || transform == 2){
            currentOrder = ORDER_TRANS_NONE;
            currentMatrixes[0] = null;
            currentMatrixes[1] = null;

            if (transform == 2){
                flip = true;
            }
        }
        else
        if (transform == 5 || transform == 7)
        {
            positionRect.right = positionRect.left + (int) (height * sY);
            positionRect.bottom = positionRect.top + (int) (width * sX);

            currentOrder = ORDER_TRANS_ROT90;
            currentMatrixes[0] = MATRIX_TRANS_ROT90;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT90;

            if (transform == 7){
                flip = true;
            }
        }
        else
        if (transform == 3 || transform == 1)
        {
            currentOrder = ORDER_TRANS_ROT180;
            currentMatrixes[0] = MATRIX_TRANS_ROT180;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT180;

            if (transform == 1){
                flip = true;
            }
        }
        else
        if (transform == 6 || transform == 4)
        {
            positionRect.right = positionRect.left + (int) (height * sY);
            positionRect.bottom = positionRect.top + (int) (width * sX);

            currentOrder = ORDER_TRANS_ROT270;
            currentMatrixes[0] = MATRIX_TRANS_ROT270;
            currentMatrixes[1] = MATRIX_INVERSE_TRANS_ROT270;

            if (transform == 4){
                flip = true;
            }
        }

        // horizontal center
        if ((anchor & 1) == 1)
        {
            dp = positionRect.width() >> 1;
            positionRect.left -= dp;
            positionRect.right -= dp;
        }
        else
        // right
        if ((anchor & 8) == 8)
        {
            dp = positionRect.width();

            positionRect.left -= dp;
            positionRect.right -= dp;
        }

        // vertical center
        if ((anchor & 2) == 2)
        {
            dp = positionRect.height() >> 1;

            positionRect.top -= dp;
            positionRect.bottom -= dp;
        }
        else
        // bottom
        if ((anchor & 0x20) == 0x20)
        {
            dp = positionRect.height();

            positionRect.top -= dp;
            positionRect.bottom -= dp;
        }

        clipTexture = false;
        
        if (!clipRect.equals(screenRect))
        {
            // Screen trims are divided by the scale before they move texture edges; for quarter
            // turns the horizontal screen axis comes from the source height, so the factors swap.
            // Example: with sX 2, trimming 10 screen pixels on the left removes 5 texture pixels.
            final boolean swapScale = (transform == 5 || transform == 7 || transform == 6 || transform == 4);
            final float hs = swapScale ? sY : sX;
            final float vs = swapScale ? sX : sY;

            if (positionRect.left < clipRect.left)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }
                
                if (flip){
                    textureRect.right -= (clipRect.left - positionRect.left) / hs;
                }
                else{
                    textureRect.left += (clipRect.left - positionRect.left) / hs;
                }

                positionRect.left = clipRect.left;
            }

            if (positionRect.top < clipRect.top)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.top += (clipRect.top - positionRect.top) / vs;
                positionRect.top = clipRect.top;
            }

            if (positionRect.right > clipRect.right)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                if (flip){
                    textureRect.left += (positionRect.right - clipRect.right) / hs;
                }
                else{
                    textureRect.right -= (positionRect.right - clipRect.right) / hs;
                }

                positionRect.right = clipRect.right;
            }

            if (positionRect.bottom > clipRect.bottom)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.bottom -= (positionRect.bottom - clipRect.bottom) / vs;
                positionRect.bottom = clipRect.bottom;
            }
        }

        if (!positionRect.isEmpty())
        {
            positionRect.left <<= 16;
            positionRect.top <<= 16;
            positionRect.right <<= 16;
            positionRect.bottom <<= 16;

            rect[0][0] = positionRect.left;     rect[0][1] = positionRect.bottom;
            rect[1][0] = positionRect.left;     rect[1][1] = positionRect.top;
            rect[2][0] = positionRect.right;    rect[2][1] = positionRect.top;
            rect[3][0] = positionRect.right;    rect[3][1] = positionRect.bottom;

            for (vertexOffset = order_i = 0; vertexOffset < BUFFER_STEP; vertexOffset += 2, order_i++){
                GEOMETRY[bufferPointer + vertexOffset] 	    = rect[currentOrder[order_i]][0];
                GEOMETRY[bufferPointer + vertexOffset + 1] 	= rect[currentOrder[order_i]][1];
            }

            if (clipTexture && currentMatrixes[1] != null){
                currentMatrixes[1].mapRect(textureRect);
            }

            if (flip){
                left = textureRect.left;
                textureRect.left = textureRect.right;
                textureRect.right = left;
            }

            tx1 = (((int) textureRect.left << 16) / texWidth) + 1;
            ty1 = (((int) textureRect.top << 16) / texHeight) + 1;
            tx2 = (((int) textureRect.right << 16) / texWidth) - 1;
            ty2 = (((int) textureRect.bottom << 16) / texHeight) - 1;

            TEXTURES[bufferPointer] 	    = tx1;
            TEXTURES[bufferPointer + 1] 	= ty2;
            TEXTURES[bufferPointer + 2] 	= tx1;
            TEXTURES[bufferPointer + 3] 	= ty1;
            TEXTURES[bufferPointer + 4] 	= tx2;
            TEXTURES[bufferPointer + 5] 	= ty1;

            TEXTURES[bufferPointer + 6] 	= tx1;
            TEXTURES[bufferPointer + 7] 	= ty2;
            TEXTURES[bufferPointer + 8] 	= tx2;
            TEXTURES[bufferPointer + 9] 	= ty1;
            TEXTURES[bufferPointer + 10] 	= tx2;
            TEXTURES[bufferPointer + 11] 	= ty2;

            bufferPointer += BUFFER_STEP;

            return currentOffset;
        }
        else{
        	return -1;
        }
    }

    /**
     * Untransformed variant in which the screen rectangle is crop_w by crop_h and the texture
     * rectangle is pro_w by pro_h at crop_x, crop_y.
     */
    public final int addCroPro(final ImageOGL img, final int x_dest, final int y_dest, final int crop_w, final int crop_h,  final int crop_x, final int crop_y, final int pro_w, final int pro_h)
    {
        currentOffset = bufferPointer;

        texWidth = img.texWidth;
        texHeight = img.texHeight;

        positionRect.set(x_dest, y_dest, crop_w + x_dest, crop_h + y_dest);
        textureRect.set(crop_x, crop_y, crop_x + pro_w, crop_y + pro_h);

        currentOrder = ORDER_TRANS_NONE;
        currentMatrixes[0] = null;
        currentMatrixes[1] = null;

        clipTexture = false;
        
        if (!clipRect.equals(screenRect))
        {
            if (positionRect.left < clipRect.left)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }
                
                textureRect.left += clipRect.left - positionRect.left;
                positionRect.left = clipRect.left;
            }

            if (positionRect.top < clipRect.top)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.top += clipRect.top - positionRect.top;
                positionRect.top = clipRect.top;
            }

            if (positionRect.right > clipRect.right)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.right -= positionRect.right - clipRect.right;
                positionRect.right = clipRect.right;
            }

            if (positionRect.bottom > clipRect.bottom)
            {
                if (!clipTexture && currentMatrixes[0] != null){
                    currentMatrixes[0].mapRect(textureRect);
                    clipTexture = true;
                }

                textureRect.bottom -= positionRect.bottom - clipRect.bottom;
                positionRect.bottom = clipRect.bottom;
            }
        }

        if (!positionRect.isEmpty())
        {
            positionRect.left <<= 16;
            positionRect.top <<= 16;
            positionRect.right <<= 16;
            positionRect.bottom <<= 16;

            rect[0][0] = positionRect.left;     rect[0][1] = positionRect.bottom;
            rect[1][0] = positionRect.left;     rect[1][1] = positionRect.top;
            rect[2][0] = positionRect.right;    rect[2][1] = positionRect.top;
            rect[3][0] = positionRect.right;    rect[3][1] = positionRect.bottom;

            for (vertexOffset = order_i = 0; vertexOffset < BUFFER_STEP; vertexOffset += 2, order_i++){
                GEOMETRY[bufferPointer + vertexOffset] 	    = rect[currentOrder[order_i]][0];
                GEOMETRY[bufferPointer + vertexOffset + 1] 	= rect[currentOrder[order_i]][1];
            }

            if (clipTexture && currentMatrixes[1] != null){
                currentMatrixes[1].mapRect(textureRect);
            }

            tx1 = (((int) textureRect.left << 16) / texWidth) + 1;
            ty1 = (((int) textureRect.top << 16) / texHeight) + 1;
            tx2 = (((int) textureRect.right << 16) / texWidth) - 1;
            ty2 = (((int) textureRect.bottom << 16) / texHeight) - 1;

            TEXTURES[bufferPointer] 	    = tx1;
            TEXTURES[bufferPointer + 1] 	= ty2;
            TEXTURES[bufferPointer + 2] 	= tx1;
            TEXTURES[bufferPointer + 3] 	= ty1;
            TEXTURES[bufferPointer + 4] 	= tx2;
            TEXTURES[bufferPointer + 5] 	= ty1;

            TEXTURES[bufferPointer + 6] 	= tx1;
            TEXTURES[bufferPointer + 7] 	= ty2;
            TEXTURES[bufferPointer + 8] 	= tx2;
            TEXTURES[bufferPointer + 9] 	= ty1;
            TEXTURES[bufferPointer + 10] 	= tx2;
            TEXTURES[bufferPointer + 11] 	= ty2;

            bufferPointer += BUFFER_STEP;

            return currentOffset;
        }
        else{
        	return -1;
        }
    }

    private int fromPosition, vertexOffset;
    
    /**
     * Uploads count quads starting at startAt and draws them, six vertices each, with the given
     * texture bound through the cache.
     */
    public final void draw(final GL11 gl, final int textureId, final int startAt, final int count)
    {
        fromPosition = startAt;
        final int length = BUFFER_STEP * count;

        geometryBuf.position(0);
        geometryBuf.put(GEOMETRY, fromPosition, length);
        geometryBuf.position(0);

        textureBuf.position(0);
        textureBuf.put(TEXTURES, fromPosition, length);
        textureBuf.position(0);

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL11.GL_FIXED, 0, geometryBuf);
        gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, textureBuf);

        bindTexture(textureId);

        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
        
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    }


    
    public final void clear(){
        bufferPointer = 0;
    }

    /**
     * True once another 12-int quad would not fit, which allows 2500 quads.
     */
    public final boolean isFull() {
        return (bufferPointer > BUFFER_SIZE - 12);
    }

    private static final int A = 0;
    private static final int B = 1;
    private static final int C = 2;
    private static final int D = 3;

    private static final int X = 0;
    private static final int Y = 1;

    /**
     * Six corners per quad, two triangles, for each rotation; each order is the one before with
     * every corner moved one step along A-B-C-D.
     */
    private static final int[] ORDER_TRANS_NONE = { A, B, C, A, C, D };
    private static final int[] ORDER_TRANS_ROT90 = { B, C, D, B, D, A };
    private static final int[] ORDER_TRANS_ROT270 = { D, A, B, D, B, C };
    private static final int[] ORDER_TRANS_ROT180 = { C, D, A, C, A, B };

    private int currentOffset = 0, order_i = 0;
    private int currentOrder[] = null;
    private final Matrix currentMatrixes[] = new Matrix[2]; // 0-transform, 1-invert transform
    private int tx1, tx2, ty1, ty2;

    private static final int MATRIX_TRANSFORM = 0;
    private static final int MATRIX_INVERSE = 1;
    
    /**
     * Forward matrices from Utils.getTransformMatrix; the static block inverts each once so
     * clipped texture rectangles can be mapped back.
     */
    private static final Matrix MATRIX_TRANS_NONE = Utils.getTransformMatrix(0, 0, 0);
    private static final Matrix MATRIX_TRANS_ROT90 = Utils.getTransformMatrix(5, 0, 0);
    private static final Matrix MATRIX_TRANS_ROT180 = Utils.getTransformMatrix(3, 0, 0);
    private static final Matrix MATRIX_TRANS_ROT270 = Utils.getTransformMatrix(6, 0, 0);
    
    private static final Matrix MATRIX_INVERSE_TRANS_NONE = new Matrix();
    private static final Matrix MATRIX_INVERSE_TRANS_ROT90 = new Matrix();
    private static final Matrix MATRIX_INVERSE_TRANS_ROT180 = new Matrix();
    private static final Matrix MATRIX_INVERSE_TRANS_ROT270 = new Matrix();
    
    static
    {
        MATRIX_TRANS_NONE.invert(MATRIX_INVERSE_TRANS_NONE);
        MATRIX_TRANS_ROT90.invert(MATRIX_INVERSE_TRANS_ROT90);
        MATRIX_TRANS_ROT180.invert(MATRIX_INVERSE_TRANS_ROT180);
        MATRIX_TRANS_ROT270.invert(MATRIX_INVERSE_TRANS_ROT270);
    }

    private final int[][] rect = new int[4][2];
    private final Rect positionRect = new Rect();
    private final RectF textureRect = new RectF();
    
    private int texWidth = 0;
    private int texHeight = 0;
    private float left = 0;
    private boolean flip = false;
    private boolean clipTexture = false;
}

/**
 * Stores textured triangles for drawImageTR; add writes one triangle's three vertices into the
 * first six ints of a 12-int entry in both arrays.
 */
private static final class ImageBuffer3
{
    private final static int BUFFER_SIZE 	        = 12 * 2500; // 2500 entries, 12 ints each
    private final static int BUFFER_STEP            = 12;

    private final int GEOMETRY[]                    = new int[BUFFER_SIZE];
    private final int TEXTURES[]                    = new int[BUFFER_SIZE];

    private final IntBuffer geometryBuf             = Utils.createDirectIntBuffer(BUFFER_SIZE);
    private final IntBuffer textureBuf              = Utils.createDirectIntBuffer(BUFFER_SIZE);

    private int bufferPointer 	                    = 0;

    public final void init(){
        clear();
    }

    public final int add(final ImageOGL img, final int x_src, final int y_src, final int width, final int height, final int x, final int y, final int ti[])
    {
        currentOffset = bufferPointer;
        texWidth = img.texWidth;
        texHeight = img.texHeight;

        // one triangle: 3 vertices
		for(int c=0; c < 6; c++)
			GEOMETRY[bufferPointer + c] = (ti[c] << 16);
		
		// dx and dy map a screen point to its source pixel, so screen x equal to x shows source
		// x_src. Addition binds tighter than the shift, so (ti[c] + dx) is shifted: with texWidth
		// 256, x_src 0, x 100 and a vertex at 164, s is (64 << 16) / 256 = 16384, a quarter.
		final int dx = x_src - x;
		final int dy = y_src - y;
		
		for(int c=0; c < 6; c+=2)
		{
			TEXTURES[bufferPointer + c] 		= ((ti[c] + dx << 16)/texWidth);
			TEXTURES[bufferPointer + c + 1] 	= ((ti[c + 1] + dy << 16)/texHeight);
		}
        
        bufferPointer += BUFFER_STEP;
        
        return currentOffset;
    }
    
    /**
     * Uploads count entries starting at startAt and issues six vertices per entry with the texture
     * bound through the cache.
     */
    public final void draw(final GL11 gl, final int textureId, final int startAt, final int count)
    {
        final int fromPosition = startAt;
        final int length = BUFFER_STEP * count;

        geometryBuf.position(0);
        geometryBuf.put(GEOMETRY, fromPosition, length);
        geometryBuf.position(0);

        textureBuf.position(0);
        textureBuf.put(TEXTURES, fromPosition, length);
        textureBuf.position(0);

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL11.GL_FIXED, 0, geometryBuf);
        gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, textureBuf);

        bindTexture(textureId);

        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
        
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    }
    
    public final void clear() {
        bufferPointer = 0;
    }

    public final boolean isFull() {
        return (bufferPointer > BUFFER_SIZE - 12);
    }

    private int currentOffset = 0;
    private int texWidth = 0;
    private int texHeight = 0;
}

} 
}
