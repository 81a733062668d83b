/*
 * Wraps an Android Bitmap behind an image API, with static factories for blank, copied, cropped or
 * transformed, decoded and pixel-array images. Each factory builds an ImageOGL when OpenGL is
 * enabled and a plain Image otherwise, sets the bitmap, then calls init, which gives mutable
 * bitmaps a drawing context and immutable ones none. Images loaded by name or path may have their
 * pixel format converted through convertBitmap, chosen from the OpenGL texture setting or the
 * per-file alpha lists. They also keep that name so reloadBitmap can decode them again.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Image {
    private static final String DEBUG_TAG = "ROOT_IMAGE";
    public static final boolean CREATE_IMAGE_ALPHA_1 = true;
    public static final boolean CREATE_IMAGE_ALPHA_2 = true;
    public static final boolean CREATE_IMAGE_ALPHA_3 = true;
    public static final boolean CREATE_IMAGE_ALPHA_4 = true;
    public static final boolean CREATE_IMAGE_ALPHA_5 = false;
    public static final boolean CREATE_IMAGE_ALPHA_6 = true;

    /**
     * Shared matrix, refilled by the cropping factory before each use; what it holds between calls
     * has no meaning.
     */
    private static Matrix mtrxTransformMatrix = new Matrix();

    /**
     * Reused canvas and paint for convertBitmap; the canvas is pointed at each new target bitmap
     * in turn.
     */
    private static volatile android.graphics.Canvas canvasConverter = new android.graphics.Canvas();
    private static volatile Paint paintConverter = new Paint();

    /**
     * Set by a factory before init; the accessors assume it is non-null.
     */
    protected Bitmap bitmap = null;
    protected Graphics graphics = null;
    /**
     * Raised whenever the bitmap is created or reloaded; nothing in this class lowers it.
     */
    protected boolean bUpdated = false;
    /**
     * Set only by the name and path factories; reloadBitmap needs it.
     */
    protected String filename = null;

    protected Image() {
    }

    /**
     * Must run after bitmap is set; getGraphics returns the object made here, so immutable images
     * give null.
     */
    protected void init() {
        bUpdated = true;

        if (bitmap.isMutable()) {
            graphics = new GraphicsCanvas(this);
        } else {
            graphics = null;
        }
    }

    /**
     * Decodes the stored name again through the resource loader. If the resource is missing or
     * cannot be decoded, bitmap is left null and false is returned. No format conversion or new
     * init happens, so the graphics object is not rebuilt.
     */
    protected boolean reloadBitmap() {
        if (filename == null) {
            return false;
        }

        bitmap = null;

        InputStream inputStream = AppCtrl.getResourceAsStream(filename);
        if (inputStream == null) {
            return false;
        }

        bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
        }

        if (bitmap == null) {
            return false;
        }

        bUpdated = true;
        return true;
    }

    /**
     * Blank RGB_565 bitmap, which is mutable and so gets a drawing context; sizes below 1 are
     * rejected.
     */
    public static Image createImage(int width, int height) throws IllegalArgumentException {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
        ret_image.init();

        return ret_image;
    }

    /**
     * Bitmap.createBitmap(Bitmap) gives an immutable bitmap, so the result has no drawing context.
     */
    public static Image createImage(Image img) throws NullPointerException {
        if (img == null) {
            throw new NullPointerException("source image is null");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = Bitmap.createBitmap(img.bitmap);
        ret_image.init();

        return ret_image;
    }

    /**
     * Decodes a resource by name. The stream is closed even when decoding throws, and a null
     * decode becomes an IOException.
     */
    public static Image createImage(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException("name is null");
        }

        InputStream inputStream = AppCtrl.getResourceAsStream(name);
        if (inputStream != null) {
            Image ret_image = null;

            if (MidletAppConfig.ENABLE_OPENGL) {
                ret_image = new ImageOGL();
            } else {
                ret_image = new Image();
            }

            try {
                ret_image.bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }

            if (ret_image.bitmap == null) {
                throw new IOException("can't create bitmap");
            }

            // Under OpenGL the bitmap is converted only when textures are configured as ARGB_8888.
            // Without OpenGL, names in the no-alpha list are converted to RGB_565. When a
            // conversion happens, the decoded source bitmap is recycled.
            if (MidletAppConfig.ENABLE_OPENGL
                    && Config.ARGB_8888.equals(MidletAppConfig.TEXTURES_IMAGE_CONFIG)) {
                ret_image.bitmap = convertBitmap(ret_image.bitmap, MidletAppConfig.TEXTURES_IMAGE_CONFIG, true);
            } else if (!MidletAppConfig.ENABLE_OPENGL
                    && Config.RGB_565.equals(getBitmapFilenameConfig(name))) {
                ret_image.bitmap = convertBitmap(ret_image.bitmap, Config.RGB_565, true);
            }

            ret_image.init();

            ret_image.filename = name;

            return ret_image;
        } else {
            throw new IOException("can't read file " + name);
        }
    }

    /**
     * Like the name-based factory, but decodes a file-system path, and under OpenGL converts only
     * when textures are configured as ARGB_4444. A missing file ends in the same IOException as an
     * undecodable one.
     */
    public static Image createImageRecl(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException("name is null");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        File file = new File(name);
        if (file.exists()) {
            ret_image.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        if (ret_image.bitmap == null) {
            throw new IOException("can't create bitmap");
        }

        if (MidletAppConfig.ENABLE_OPENGL
                && Config.ARGB_4444.equals(MidletAppConfig.TEXTURES_IMAGE_CONFIG)) {
            ret_image.bitmap = convertBitmap(ret_image.bitmap, MidletAppConfig.TEXTURES_IMAGE_CONFIG, true);
        } else if (!MidletAppConfig.ENABLE_OPENGL
                && Config.RGB_565.equals(getBitmapFilenameConfig(name))) {
            ret_image.bitmap = convertBitmap(ret_image.bitmap, Config.RGB_565, true);
        }

        ret_image.init();

        ret_image.filename = name;

        return ret_image;
    }

    /**
     * Offset and length pick the encoded bytes within the array; unlike the other decoders, a
     * failed decode here raises IllegalArgumentException.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        if (imageData == null) {
            throw new NullPointerException("imageData is null");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
        if (ret_image.bitmap == null) {
            throw new IllegalArgumentException("can't create bitmap");
        }

        ret_image.init();

        return ret_image;
    }

    public static Image createImage(Image imageSrc, int x, int y, int width, int height, int transform) {
        if (imageSrc == null) {
            throw new NullPointerException("imageSrc is null");
        }

        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        // The matrix is filled for the transform and source bitmap before cropping. The region x,
        // y, width, height must lie inside the source, and filtering is off, so transformed pixels
        // are not smoothed.
        Graphics.fillTransformMatrix(mtrxTransformMatrix, transform, imageSrc.bitmap);

        ret_image.bitmap = Bitmap.createBitmap(imageSrc.bitmap, x, y, width, height, mtrxTransformMatrix, false);
        ret_image.init();

        return ret_image;
    }

    /**
     * The stream is read but not closed here; the caller keeps ownership of it.
     */
    public static Image createImage(InputStream stream) throws NullPointerException, IOException {
        if (stream == null) {
            throw new NullPointerException("stream is null");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = BitmapFactory.decodeStream(stream);

        if (ret_image.bitmap == null) {
            throw new IOException("can't create bitmap");
        }

        ret_image.init();

        return ret_image;
    }

    /**
     * Needs at least width*height entries; a 4x3 image, for example, needs 12. With processAlpha
     * the pixels keep their alpha in ARGB_8888; otherwise RGB_565 drops it.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
            throws NullPointerException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
        if (rgb == null) {
            throw new NullPointerException("rgb is null");
        }

        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }

        if (rgb.length < (width * height)) {
            throw new ArrayIndexOutOfBoundsException("wrong rgb.length");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = Bitmap.createBitmap(rgb, width, height, processAlpha
                ? Config.ARGB_8888
                : Config.RGB_565);

        ret_image.init();

        return ret_image;
    }

    /**
     * Only the null and scanlength checks happen here; the bounds of offset and of the region are
     * left to Bitmap.getPixels.
     */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height)
            throws ArrayIndexOutOfBoundsException, IllegalArgumentException, IllegalArgumentException,
            NullPointerException {
        if (rgbData == null) {
            throw new NullPointerException("rgbData is null");
        }

        if (scanlength < width) {
            throw new IllegalArgumentException("scanlength < width");
        }

        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public Graphics getGraphics() throws IllegalStateException {
        return graphics;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public boolean isMutable() {
        return bitmap.isMutable();
    }

    /**
     * Returns src unchanged when either argument is null, when its format is unknown and the
     * target is not RGB_565, or when it is already RGB_565, whatever the target. Otherwise src is
     * drawn at 0,0 onto a new bitmap of the target format. With recycle set, src is freed, so
     * callers must drop their reference to it. Example: an ARGB_8888 source asked for RGB_565
     * comes back as a new RGB_565 bitmap.
     */
    protected static Bitmap convertBitmap(Bitmap src, Config cfg, boolean recycle) {
        if (src == null || cfg == null) {
            return src;
        }

        Config srcCfg = src.getConfig();
        if (srcCfg == null && cfg != Config.RGB_565) {
            return src;
        } else if (srcCfg == Config.RGB_565) {
            return src;
        } else {
            Bitmap new_bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), cfg);

            canvasConverter.setBitmap(new_bmp);
            // When the canvas density differs from the display density, it is set to DENSITY_NONE
            // so the draw copies pixels one to one instead of scaling.
            if (canvasConverter.getDensity() != AppCtrl.context.getResources().getDisplayMetrics().densityDpi) {
                canvasConverter.setDensity(Bitmap.DENSITY_NONE);
            }

            canvasConverter.drawBitmap(src, 0, 0, Image.paintConverter);

            if (recycle) {
                src.recycle();
            }
            src = new_bmp;
        }

        return src;
    }

    /**
     * Matches exact names, checking the no-alpha list first, so a name in both lists yields
     * RGB_565. Returns null for a null name or one in neither list.
     */
    protected static Config getBitmapFilenameConfig(String filename) {
        if (filename != null) {
            if (MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES != null
                    && MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length > 0) {
                for (int i = 0; i < MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length; i++) {
                    if (filename.equals(MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES[i])) {
                        return Config.RGB_565;
                    }
                }
            }

            if (MidletAppConfig.ALPHA_BITMAP_FILENAMES != null
                    && MidletAppConfig.ALPHA_BITMAP_FILENAMES.length > 0) {
                for (int i = 0; i < MidletAppConfig.ALPHA_BITMAP_FILENAMES.length; i++) {
                    if (filename.equals(MidletAppConfig.ALPHA_BITMAP_FILENAMES[i])) {
                        return Config.ARGB_8888;
                    }
                }
            }
        }

        return null;
    }

    /**
     * ARGB_4444 bitmap cleared to fully transparent after init, giving a mutable image with a
     * drawing context and an alpha channel.
     */
    public static Image createImageTr(int width, int height) throws IllegalArgumentException {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }

        Image ret_image = null;

        if (MidletAppConfig.ENABLE_OPENGL) {
            ret_image = new ImageOGL();
        } else {
            ret_image = new Image();
        }

        ret_image.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
        ret_image.init();
        ret_image.bitmap.eraseColor(Color.TRANSPARENT);

        return ret_image;
    }
}
