/*
 * Ties a decoded bitmap to an OpenGL texture record. init() builds a GraphicsOGL.TextureInfo and
 * registers it in the shared GraphicsOGL.activeTextures list. finalize() queues that texture for
 * deletion, unregisters it and recycles the bitmap. Both list updates lock on the list itself, so
 * they stay consistent with other code that holds the same lock.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class ImageOGL extends com.jalrorel.game.farmfrenzy.freemium.Image {
    private static final String DEBUG_TAG = "IMAGE_OGL";
    /**
     * Count of live instances, kept only while MidletAppConfig.DEBUG is true and printed from
     * finalize().
     */
    private static int activeImagesCnt = 0;

    protected int              width = 0;
    protected int              height = 0;
    protected int              texWidth = 0;
    protected int              texHeight = 0;
    protected GraphicsOGL.TextureInfo textureInfo = null;

    protected ImageOGL() {
        if (MidletAppConfig.DEBUG) activeImagesCnt++;
    }

    @Override
    protected final void init() {
        super.init();

        // Wraps the bitmap that is set once super.init() has run; the texture id starts at 0.
        textureInfo = new GraphicsOGL.TextureInfo(0, bitmap);

        // The size is cached here, so getWidth() and getHeight() keep answering after finalize()
        // recycles the bitmap.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        synchronized (GraphicsOGL.activeTextures) {
            GraphicsOGL.activeTextures.addElement(textureInfo);
        }
    }

    @Override
    protected void finalize() {
        if (MidletAppConfig.DEBUG) {
            activeImagesCnt--;
            Utils.debug_print("[GL] ImageOGL.finalize() (total: " + activeImagesCnt + ") " +
                "oglTextureID=" + (textureInfo == null ? "null" : String.valueOf(textureInfo.textureID)) + " name=" + filename, false);
        }

        // textureInfo is null only when init() never ran, so there is then nothing to queue or
        // unregister.
        if (textureInfo != null) {
            synchronized (GraphicsOGL.activeTextures) {
                GraphicsOGL.queueTextureToDelete(textureInfo);
                GraphicsOGL.activeTextures.removeElement(textureInfo);
            }
        }

        if (bitmap != null)
            try {
	            bitmap.recycle();
	        	bitmap = null;
	        } catch (Exception e) {}
    }

	@Override
	public String toString() {
	    if ( textureInfo == null )
	    	return "null";
	    else
	    	return "'" + filename + "': texID="+textureInfo.textureID + " bitmap="+textureInfo.textureBitmap;
	}

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
