/*
 * Wraps an Android Paint set up from bit-flag face, style and size values, and caches one instance
 * per flag combination in the static htFonts table. getFont checks the flags, ORs them into a
 * string key and builds a Font only when the cache has none. getFont(int) and getDefaultFont pick
 * the size from AppCtrl's resource prefix. resizeFont changes the pixel sizes behind the size
 * flags and rebuilds one cached entry, which also becomes Graphics.fontCurr. Width and height
 * queries read the Paint's measurements.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class Font
{

	private int	iFace;
	private int	iStyle;
	private int	iSize;


	/**
	 * Style, size and face constants use separate bits (styles 1, 2, 4; sizes 8, 16; faces 32,
	 * 64), so OR-ing them gives a unique value per combination, which serves as the cache key.
	 */
	final public static int STYLE_PLAIN = 0;
	final public static int STYLE_BOLD = 1;
	final public static int STYLE_ITALIC = 2;
	final public static int STYLE_UNDERLINED = 4;

	final public static int SIZE_MEDIUM = 0;
	final public static int SIZE_SMALL = 8;
	final public static int SIZE_LARGE = 16;

	final public static int FACE_SYSTEM = 0;
	final public static int FACE_MONOSPACE = 32;
	final public static int FACE_PROPORTIONAL = 64;
	
	final public static int FONT_INPUT_TEXT = 1;
	final public static int FONT_STATIC_TEXT = 0;

	private static final Hashtable htFonts = new Hashtable(); // caching

	/**
	 * Pixel text sizes for the three size flags; small and large start 2 pixels either side of
	 * medium until resizeFont replaces them.
	 */
	private static int	FONT_SIZE_MEDIUM	= 20;
	private static int	FONT_SIZE_SMALL	= FONT_SIZE_MEDIUM - 2;
	private static int	FONT_SIZE_LARGE		= FONT_SIZE_MEDIUM + 2;

	public Paint paint = new Paint (Paint.ANTI_ALIAS_FLAG);
	
	private static String	DEFAULT_FONT_KEY		= "0";
	/**
	 * Holds the cache key last computed by getFont or resizeFont.
	 */
	private static String	key	= null;

	public Font( int iFace, int iStyle, int iSize)
	{
		this.iFace = iFace;
		this.iStyle = iStyle;
		this.iSize = iSize;

		Typeface tf = (iFace == FACE_MONOSPACE) ? Typeface.MONOSPACE : Typeface.DEFAULT;
		int typefaceStyle;

		// Bold is tested first, so a style with both the bold and italic bits gets only
		// Typeface.BOLD.
		if ((iStyle & STYLE_BOLD) != 0)
		{
			typefaceStyle = Typeface.BOLD;
		}
		else if ((iStyle & STYLE_ITALIC) != 0)
		{
			typefaceStyle = Typeface.ITALIC;
		}		
		else
		{
			typefaceStyle = Typeface.NORMAL;
		}

		
		paint.setTypeface(Typeface.create(tf, typefaceStyle));

		if ((iStyle & STYLE_UNDERLINED) != 0)
		{
			paint.setUnderlineText(true);
		}

		int textSize = FONT_SIZE_MEDIUM; // default medium

		// Any size other than small or large, which means SIZE_MEDIUM after getFont's checks,
		// keeps the medium pixel size.
		if (iSize == SIZE_SMALL) textSize = FONT_SIZE_SMALL;
		else if (iSize == SIZE_LARGE) textSize = FONT_SIZE_LARGE;

		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
	}
	
	public static void resizeFont(int small, int medium, int large)
	{
		FONT_SIZE_SMALL = small;
		FONT_SIZE_MEDIUM = medium;
		FONT_SIZE_LARGE = large;

		int size;
		// A prefix starting with "s0" maps to small, "s1" to medium and anything else to large;
		// getFont(int) uses the same mapping.
		if (AppCtrl.strGetResourceAsStreamPrefix.startsWith("s0"))
			size = SIZE_SMALL;
		else if (AppCtrl.strGetResourceAsStreamPrefix.startsWith("s1"))
			size = SIZE_MEDIUM;
		else
			size = SIZE_LARGE;

		// replace the cached font so it picks up the new sizes
		key = size == 0 ? DEFAULT_FONT_KEY : String.valueOf(size);
		// Only the plain system font at this size is rebuilt; other cached entries keep the pixel
		// size they were created with.
		Font font = new Font( FACE_SYSTEM, STYLE_PLAIN, size );
		htFonts.put( key, font );
		Graphics.fontCurr = font;
	}
	
	public static Font getFont(int fontId)
	{
		// Both accepted ids produce the same plain system font.
		if (fontId != FONT_INPUT_TEXT && fontId != FONT_STATIC_TEXT)
			throw new IllegalArgumentException();
		int size = SIZE_LARGE;
		if (AppCtrl.strGetResourceAsStreamPrefix.startsWith("s0"))
			size = SIZE_SMALL;
		else if (AppCtrl.strGetResourceAsStreamPrefix.startsWith("s1"))
			size = SIZE_MEDIUM;
		
		return getFont( FACE_SYSTEM, STYLE_PLAIN, size );
	}

	public static Font getDefaultFont()
	{
		return getFont( FONT_STATIC_TEXT );
	}

	public static Font getFont( int iFace, int iStyle, int iSize )
	{
		Font inst;

		if (((iFace != FACE_SYSTEM) &&
				(iFace != FACE_MONOSPACE) &&
				(iFace != FACE_PROPORTIONAL)) ||
			(iStyle < 0) || (iStyle > 7) ||
			((iSize != SIZE_SMALL) &&
				(iSize != SIZE_MEDIUM) &&
				(iSize != SIZE_LARGE))
			)
				throw new IllegalArgumentException();

		// FACE_MONOSPACE | STYLE_BOLD | SIZE_SMALL is 32|1|8 = 41, giving key "41"; a combination
		// whose OR is zero uses DEFAULT_FONT_KEY.
		key = (iFace | iStyle | iSize) != 0 ? String.valueOf(iFace | iStyle | iSize) : DEFAULT_FONT_KEY;
		inst = (Font)htFonts.get(key);

		if (inst == null)
		{
			inst = new Font( iFace, iStyle, iSize );
			htFonts.put( key, inst );
		}

		return inst;
	}

	public int getStyle()
	{
		return iStyle;
	}

	public int getSize()
	{
		return iSize;
	}

	public int getFace()
	{
		return iFace;
	}

	public boolean isPlain()
	{
		return (iStyle == STYLE_PLAIN);
	}

	public boolean isBold()
	{
		return ((iStyle & STYLE_BOLD) != 0);
	}

	public boolean isItalic()
	{
		return ((iStyle & STYLE_ITALIC) != 0);
	}

	public boolean isUnderlined()
	{
		return ((iStyle & STYLE_UNDERLINED) != 0);
	}

	public int getHeight()
	{
		// Height is the Paint's text size, not ascent plus descent from the font metrics.
		return  (int)paint.getTextSize();
	}

	public int getBaselinePosition()
	{
		// Paint.ascent() is negative above the baseline, so negating it gives a positive distance
		// from the top.
		return (int)-paint.ascent();
	}

	public int charWidth(char ch)
	{
		return stringWidth(new String(new char[] {ch}));
	}

	public int charsWidth(char[] ch, int offset, int length)
	{
		return stringWidth(new String(ch, offset, length));
	}

	public int stringWidth(String str)
	{
		return  (int)paint.measureText(str);
	}

	public int substringWidth(String str, int offset, int len)
	{
		// len is a count, so the end index is offset+len; offset 2 with len 3 measures characters
		// 2 to 4.
		return stringWidth(str.substring(offset, len+offset));
	}

	public static final String UTFBytes2String(byte[] bytes, boolean bDecoded)
	{
		if (bytes == null)
			return "";

		if (!bDecoded)
		{
			// prepend the two-byte length header expected by readUTF
			int size = bytes.length;
			// Prepends a big-endian two-byte length so DataInputStream.readUTF can read raw
			// modified UTF-8 bytes; 300 bytes give the header 0x01, 0x2C.
			byte[] poop = new byte[bytes.length + 2];

			poop[0] = (byte)( (size >> 8) & 0x00FF);
			poop[1] = (byte)(size & 0x00FF);

			System.arraycopy(bytes, 0, poop, 2, bytes.length);
			bytes = poop;
		}

		String result = null;

		try
		{
			result = new DataInputStream( new ByteArrayInputStream(bytes)).readUTF();
		}
		catch (IOException e)
		{
			// Malformed input yields null, whereas a null array yields an empty string.
			result = null;
		}

		return result;
	}

}
