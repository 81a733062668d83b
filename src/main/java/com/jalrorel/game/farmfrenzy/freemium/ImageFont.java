/*
 * Draws text from bitmap fonts by copying each character's cell out of a glyph sheet through a
 * one-glyph clip rectangle, and measures text with the same per-character widths. init loads the
 * main sheet and its table (font_0.png, font_0.dat). The six-argument init can also render a
 * default sheet at run time from game.abc with a platform font, and load a second sheet with its
 * own table (ft.png, ft.dat). Draw and width calls read the ILANG property and the shared flag
 * game.IMAGE_FONT to pick a sheet, then most of them reset that flag before returning. Each
 * sheet-based glyph draw narrows game's clip, copies the cell, and restores the saved clip.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;

public final class ImageFont {

    /**
     * Set by the six-argument init when a default sheet is requested; it enables the sFontDef path
     * in drawing and gives stringWidthDef a nonzero result.
     */
    private boolean needDefFont = false;
    /**
     * Set only after ft.png loads in the six-argument init; while it is false the Thai-only
     * methods draw nothing and stringWidthThai returns 0.
     */
    private boolean needThaiFont = false;
    private Image pImageFont;
    /**
     * Characters of the main sheet in table order; the index indexOf finds here selects the same
     * entry in the offset and width arrays, which lines up only when each UTF entry read by init
     * is one character.
     */
    public String sFont;
    /**
     * Top-left corner of each glyph cell inside pImageFont.
     */
    private int[] fontLetterOffsetX;
    private int[] fontLetterOffsetY;
    /**
     * Advance width of each glyph in pixels, also used as the width of its clip cell.
     */
    private byte[] fontLetterWidth;
    /**
     * Row height shared by all sheets, read from font_0.dat; the generated default glyphs and all
     * clip cells are sized from it.
     */
    private byte fontLetterHeight;
    /**
     * Extra pixels added after every glyph; read as a signed byte, so it may be negative.
     */
    private int tracing = 0;
    private int spaceWidth = 2;
    /**
     * A baseline anchor moves y up by the height minus this value.
     */
    public int baseline = 2;
    private Image pImageFontDef;
    public String sFontDef;
    private int[] fontLetterOffsetXDef;
    private int[] fontLetterOffsetYDef;
    private byte[] fontLetterWidthDef;
    /**
     * Text color and outline color for drawString_Def.
     */
    static int defaultFGColor = 0xFFFFFF;
    static int defaultBGColor = 0;
    private Image pImageFontThai;
    public String sFontThai;
    private int[] fontLetterOffsetXThai;
    private int[] fontLetterOffsetYThai;
    private byte[] fontLetterWidthThai;
    /**
     * Per-glyph advance used by Thai layout; an entry of 0 marks a glyph drawn at the previous
     * glyph's position without moving on.
     */
    private byte[] fontLetterWidthForCalcThai;
    /**
     * Derived from tracing and spaceWidth in the six-argument init, not read from ft.dat.
     */
    private int tracingThai = 0;
    private int spaceWidthThai = 2;

    /**
     * Reads font_0.dat: an unsigned byte count, four signed bytes for tracing, space width,
     * baseline and height, then per glyph a UTF string, two ints for the cell corner and a byte
     * width. A read failure stops the loop but keeps the entries read so far in sFont; if the
     * image or stream cannot be opened, the outer catch leaves sFont as it was.
     */
    public void init(MIDlet midlet, String imgName) {
        try {
            pImageFont = Image.createImage(imgName + "font_0.png");

            StringBuffer _sFont = new StringBuffer();
            DataInputStream inputStream = new DataInputStream(GetResource.getResourceAsStream(imgName + "font_0.dat"));

            try {
                // Masked to 0..255 so a count above 127 is not read as negative.
                int letterCount = inputStream.readByte() & 0xFF;
                tracing = inputStream.readByte();
                spaceWidth = inputStream.readByte();
                baseline = inputStream.readByte();
                fontLetterHeight = inputStream.readByte();
                fontLetterOffsetX = new int[letterCount];
                fontLetterOffsetY = new int[letterCount];
                fontLetterWidth = new byte[letterCount];
                for (int i = 0; i < letterCount; i++) {
                    _sFont.append(inputStream.readUTF());
                    fontLetterOffsetX[i] = inputStream.readInt();
                    fontLetterOffsetY[i] = inputStream.readInt();
                    fontLetterWidth[i] = inputStream.readByte();
                }
                inputStream.close();
            } catch (Exception e) {
            }
            sFont = _sFont.toString();
        } catch (Exception e) {
        }
    }

    /**
     * Skips drawing when there is no Graphics; all the work is in drawString_.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (g != null) {
            drawString_(g, text, x, y, anchor);
        }
    }

    /**
     * Anchor bits: 1 centers the text on x, 8 ends it at x, 64 puts the baseline at y, 32 puts the
     * bottom at y; with none, x,y is the top-left. The first branch uses the generated default
     * sheet or the Thai sheet, the second the loaded main sheet.
     */
    public void drawString_(Graphics g, String text, int x, int y, int anchor) {
        // From ILANG 9 up, a false flag is replaced by Loader.testStringNumbers(text), and a true
        // result sends this text to the main sheet.
        if (StringManager.getProperty("ILANG", 0) >= 9 && !game.IMAGE_FONT) {
            game.IMAGE_FONT = Loader.testStringNumbers(text);
        }

        // Taken when the flag is false and either the Thai sheet applies (ILANG 11 with
        // needThaiFont) or a default sheet exists. The branch is fixed here, before stringWidth
        // runs below and rewrites game.IMAGE_FONT on return.
        if (!game.IMAGE_FONT && ((StringManager.getProperty("ILANG", 0) == 11 && needThaiFont) || needDefFont)) {
            // Saves the caller's clip so it can be put back after each glyph narrows it.
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            if ((anchor & 1) == 1) {
                // Half the measured width; for a 41-pixel string x moves left by 20.
                x -= (stringWidth(text) >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= stringWidth(text);
            }

            if ((anchor & 64) == 64) {
                // Height 16 with baseline 2 raises y by 14.
                y -= getHeight() - baseline;
            }
            if ((anchor & 32) == 32) {
                y -= getHeight();
            }


            int cnt = 0;
            // Thai advance is deferred: a glyph with a nonzero calc width first adds the previous
            // such glyph's stored width, then stores its own, so zero-width marks sit on the glyph
            // before them.
            int lastCharWidth = 0;
            for (int j = 0; j < text.length(); j++) {
                // Spaces advance without drawing; '~', '|' and characters missing from the sheet
                // are skipped with no advance.
                if (text.charAt(j) == ' ') {
                    x += (StringManager.getProperty("ILANG", 0) == 11 && needThaiFont) ? spaceWidthThai : spaceWidth;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    if ((game.IMAGE_FONT || StringManager.getProperty("ILANG", 0) != 11 || !needThaiFont)) {
                        // With the Thai test false here, the branch condition above means
                        // needDefFont is set, so sFontDef and its tables exist.
                        cnt = sFontDef.indexOf(text.charAt(j));
                        if (cnt != -1) {
                            // Cell height is fontLetterHeight + 2 to take in the one-pixel outline
                            // init draws above and below each generated glyph.
                            game.clipRect(x, y, fontLetterWidthDef[cnt], fontLetterHeight + 2);
                            // The source point is the cell corner plus how far the narrowed clip
                            // starts past x and y, so a glyph cut by the caller's clip copies only
                            // its visible part to the matching screen spot.
                            GetResource.drawImage(g, pImageFontDef, game.clipX - x + fontLetterOffsetXDef[cnt], game.clipY - y + fontLetterOffsetYDef[cnt], game.clipW, game.clipH, game.clipX, game.clipY);
                            // Restores the saved clip before the next glyph narrows it again.
                            game.setClip(cx, cy, cw, ch);
                            x += fontLetterWidthDef[cnt];
                            x += tracing;
                        }

                    } else {
                        cnt = sFontThai.indexOf(text.charAt(j));
                        if (cnt != -1) {
                            // Trace with tracingThai 0: a base glyph of width 6 is drawn at x0 and
                            // stores 6; a following mark with calc width 0 is also drawn at x0;
                            // the next base glyph moves x to x0 + 6.
                            if (fontLetterWidthForCalcThai[cnt] > 0) {
                                x += lastCharWidth;
                                lastCharWidth = fontLetterWidthThai[cnt] + tracingThai;
                            }
                            game.clipRect(x, y, fontLetterWidthThai[cnt], fontLetterHeight + 2);
                            GetResource.drawImage(g, pImageFontThai, game.clipX - x + fontLetterOffsetXThai[cnt], game.clipY - y + fontLetterOffsetYThai[cnt], game.clipW, game.clipH, game.clipX, game.clipY);
                            game.setClip(cx, cy, cw, ch);
                        }
                    }
                }
            }
        } else {
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            if ((anchor & 1) == 1) {
                x -= (stringWidth(text) >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= stringWidth(text);
            }

            if ((anchor & 64) == 64) {
                y -= getHeight() - baseline;
            }
            if ((anchor & 32) == 32) {
                y -= getHeight();
            }


            int cnt = 0;
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == ' ') {
                    x += spaceWidth;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    cnt = sFont.indexOf(text.charAt(j));
                    if (cnt != -1) {
                        // The main sheet's cell is exactly fontLetterHeight tall, with no outline
                        // margin.
                        game.clipRect(x, y, fontLetterWidth[cnt], fontLetterHeight);
                        GetResource.drawImage(g, pImageFont, game.clipX - x + fontLetterOffsetX[cnt], game.clipY - y + fontLetterOffsetY[cnt], game.clipW, game.clipH, game.clipX, game.clipY);
                        game.setClip(cx, cy, cw, ch);
                        x += fontLetterWidth[cnt];
                        x += tracing;
                    }
                }
            }
        }

        // Resets the shared flag to its per-language default for the next call: true below ILANG
        // 9, false from 9 up.
        if (StringManager.getProperty("ILANG", 0) < 9) {
            game.IMAGE_FONT = true;
        } else {
            game.IMAGE_FONT = false;
        }
    }

    public int getHeight() {
        return fontLetterHeight;
    }

    /**
     * Sums advances with the same character rules as drawing: spaces add spaceWidth, while '~',
     * '|' and unknown characters add nothing. Widths 5 and 6 with tracing 1 around one space of 2
     * give 5+1+2+6+1 = 15.
     */
    public int stringWidth(String text) {
        int cnt = 0;
        int fontWidth = 0;
        if (StringManager.getProperty("ILANG", 0) >= 9 && !game.IMAGE_FONT) {
            game.IMAGE_FONT = Loader.testStringNumbers(text);
        }

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                fontWidth += spaceWidth;

            } else if (text.charAt(i) != '~' && text.charAt(i) != '|') {

                if (game.IMAGE_FONT || StringManager.getProperty("ILANG", 0) != 11 || !needThaiFont) {

                    String s = null;

                    // The default sheet is measured only when it exists and the flag is still
                    // false; otherwise the main sheet's widths are used.
                    if (needDefFont && !game.IMAGE_FONT) {
                        s = sFontDef;
                    } else {
                        s = sFont;
                    }
                    cnt = s.indexOf(text.charAt(i));
                    if (cnt != -1) {
                        fontWidth += ((needDefFont && !game.IMAGE_FONT) ? fontLetterWidthDef[cnt] : fontLetterWidth[cnt]) + tracing;
                    }
                } else {
                    cnt = sFontThai.indexOf(text.charAt(i));
                    if (cnt != -1) {
                        // Glyphs with a zero calc width overlap the previous glyph when drawn, so
                        // they add nothing here.
                        if (fontLetterWidthForCalcThai[cnt] > 0) {
                            fontWidth += fontLetterWidthThai[cnt] + tracingThai;
                        }
                    }
                }
            }

        }
        // Ends with the same per-language reset as the draw methods, so a width query does not
        // leave its own test result behind.
        if (StringManager.getProperty("ILANG", 0) < 9) {
            game.IMAGE_FONT = true;
        } else {
            game.IMAGE_FONT = false;
        }
        return fontWidth;
    }
/////////////////////////////// default and thai font

    public void init(MIDlet midlet, String imgName, boolean _needDefFont, int fgb, int b, boolean _needThaiFont) {
        // Loads the main sheet as the two-argument init does and also derives the Thai space and
        // tracing; the default sheet and the Thai sheet are added only when their flags are
        // passed.
        try {
            pImageFont = Image.createImage(imgName + "font_0.png");

            StringBuffer _sFont = new StringBuffer();
            DataInputStream inputStream = new DataInputStream(GetResource.getResourceAsStream(imgName + "font_0.dat"));

            try {
                int letterCount = inputStream.readByte() & 0xFF;
                tracing = inputStream.readByte();
                spaceWidth = inputStream.readByte();
                // Thai space is three quarters of spaceWidth: 8 gives 8 - 2 = 6.
                spaceWidthThai = spaceWidth - (spaceWidth >> 2);
                // Thai tracing drops by a quarter of the space width, not of tracing: tracing 1
                // with space 8 gives -1.
                tracingThai = tracing - (spaceWidth >> 2);
                baseline = inputStream.readByte();
                fontLetterHeight = inputStream.readByte();
                fontLetterOffsetX = new int[letterCount];
                fontLetterOffsetY = new int[letterCount];
                fontLetterWidth = new byte[letterCount];
                for (int i = 0; i < letterCount; i++) {
                    _sFont.append(inputStream.readUTF());
                    fontLetterOffsetX[i] = inputStream.readInt();
                    fontLetterOffsetY[i] = inputStream.readInt();
                    fontLetterWidth[i] = inputStream.readByte();
                }
                inputStream.close();
            } catch (Exception e) {
            }
            sFont = _sFont.toString();
        } catch (Exception e) {
        }


        //##############################################
        // default font
        //##############################################
        if (_needDefFont) {
            needDefFont = _needDefFont;
            // The generated sheet's glyph set comes from game.abc; each character's index here
            // indexes the Def tables.
            sFontDef = new String(game.abc);
            int w = sFontDef.length();
            fontLetterOffsetXDef = new int[w];
            fontLetterOffsetYDef = new int[w];
            fontLetterWidthDef = new byte[w];
            // Platform font size two below the row height, leaving room for the one-pixel outline
            // on each side.
            int parg1 = fontLetterHeight - 2;
            final Font f = new Font(64, 0, parg1);
            f.paint.setTextSize(parg1);
            // Layout starts on a 512-wide sheet; textX starts at the right edge so the first glyph
            // always wraps to (2,2).
            final int oldwidth = 512;
            int textureSizeX = oldwidth;
            int textureSizeY = oldwidth;
            int textX = oldwidth;
            int textY = -1;
            // lay out the glyphs once to find the texture height needed
            for (int i = 0; i < sFontDef.length(); i++) {
                final char c = sFontDef.charAt(i);
                int cw = f.stringWidth(String.valueOf(c));
                // A glyph that would pass the right edge starts a new row: the first wrap opens
                // row one at (2,2), later wraps move down by height + 4.
                if (textX + cw > textureSizeX) {
                    if (textY == -1) {
                        textX = textY = 2;
                    } else {
                        textX = 2;
                        textY += fontLetterHeight + 4;
                    }
                }
                // Each glyph takes its width plus 4 pixels of padding.
                cw += 4;
                textX += cw;

            }
            // Needed height is the last row's top plus 4 plus the row height; height 20 with four
            // rows (tops 2, 26, 50, 74) needs 74 + 4 + 20 = 98, which selects a 128-tall sheet.
            textY += 4;
            int height = textY;
            height += fontLetterHeight;
            // Heights under 128, 256 or 512 select that size; 512 to 1023 keep width 512 with
            // height 1024; 1024 or more redo the layout 1024 wide and choose the height again.
            if (height >= 512) {
                if (height < 1024) {
                    textureSizeY = 1024;
                } else {
                    textureSizeX = 1024;
                    textY = -1;
                    textX = textureSizeX;
                    // Same layout pass as above, now on the wider sheet, to get the new height.
                    for (int i = 0; i < sFontDef.length(); i++) {
                        final char c = sFontDef.charAt(i);
                        int cw = f.stringWidth(String.valueOf(c));
                        if (textX + cw > textureSizeX) {
                            if (textY == -1) {
                                textX = textY = 2;
                            } else {
                                textX = 2;
                                textY += fontLetterHeight + 4;
                            }
                        }
                        cw += 4;
                        textX += cw;
                    }
                    textY += 4;
                    height = textY;
                    height += fontLetterHeight;
                    if (height < 128) {
                        textureSizeY = 128;
                    } else {
                        if (height < 256) {
                            textureSizeY = 256;
                        } else {
                            if (height < 512) {
                                textureSizeY = 512;
                            } else {
                                // At 512 or more the height stays 1024, the largest size chosen.
                                textureSizeY = 1024;
                            }
                        }
                    }
                }
            } else if (height >= 256) {
                textureSizeY = 512;
            } else if (height >= 128) {
                textureSizeY = 256;
            } else {
                textureSizeY = 128;
            }
            // The third pass repeats the layout exactly, so glyph positions match the size
            // computed above.
            pImageFontDef = Image.createImageTr(textureSizeX, textureSizeY);
            final Graphics tempG = pImageFontDef.getGraphics();
            tempG.setFont(f);
            textX = textureSizeX;
            textY = -1;
            for (int i = 0; i < sFontDef.length(); i++) {
                final char c = sFontDef.charAt(i);
                int cw = f.stringWidth(String.valueOf(c));
                if (textX + cw > textureSizeX) {
                    if (textY == -1) {
                        textX = textY = 2;
                    } else {
                        textX = 2;
                        textY += fontLetterHeight + 4;
                    }
                }
                // outline in the background color, then the glyph itself
                tempG.setColor(b);
                // Anchor 20 places each character by its top-left corner.
                tempG.drawChar(c, textX - 1, textY, 20);
                tempG.drawChar(c, textX, textY - 1, 20);
                tempG.drawChar(c, textX + 1, textY, 20);
                tempG.drawChar(c, textX, textY + 1, 20);
                tempG.setColor(fgb);
                tempG.drawChar(c, textX, textY, 20);
                // The recorded cell starts one pixel left of and above the glyph and is 2 pixels
                // wider, so the outline is copied with it.
                fontLetterOffsetXDef[i] = textX - 1;
                fontLetterOffsetYDef[i] = textY - 1;
                fontLetterWidthDef[i] = (byte) (cw + 2);
                // Keeps the same +4 padding as the sizing passes, so rows wrap where they were
                // measured.
                cw += 4;
                textX += cw;
            }
        }
        if (_needThaiFont) {
            try {
                // The Thai sheet is loaded from ft.png and ft.dat under the same prefix as the
                // main files.
                pImageFontThai = Image.createImage(imgName + "ft.png");

                StringBuffer _sFont = new StringBuffer();
                DataInputStream inputStream = new DataInputStream(GetResource.getResourceAsStream(imgName + "ft.dat"));

                try {
                    // ft.dat holds a signed short count, then per glyph five shorts: character
                    // code, cell x, cell y, width and calc width; both widths are cut to bytes.
                    int letterCount = inputStream.readShort();
                    fontLetterOffsetXThai = new int[letterCount];
                    fontLetterOffsetYThai = new int[letterCount];
                    fontLetterWidthThai = new byte[letterCount];
                    fontLetterWidthForCalcThai = new byte[letterCount];
                    for (int i = 0; i < letterCount; i++) {
                        _sFont.append("" + (char) inputStream.readShort());
                        fontLetterOffsetXThai[i] = inputStream.readShort();
                        fontLetterOffsetYThai[i] = inputStream.readShort();
                        fontLetterWidthThai[i] = (byte) inputStream.readShort();
                        fontLetterWidthForCalcThai[i] = (byte) inputStream.readShort();
                    }
                    inputStream.close();
                } catch (Exception e) {
                }
                sFontThai = _sFont.toString();
                // Set only after the image loaded, so a missing ft.png leaves Thai drawing off; a
                // truncated ft.dat still enables it with the entries read.
                needThaiFont = _needThaiFont;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Draws at 1.5 times size; 15 in tenths selects the shift-based rounding below.
     */
    public void drawStringScale(Graphics g, String text, int x, int y, int anchor) {
        drawStringScale(g, text, x, y, anchor, 15, 15);
    }

    /**
     * w and h are scale factors in tenths passed to drawRegionWithScale as w/10 and h/10; width,
     * height, baseline and space are scaled the same way to place the text and move x.
     */
    public void drawStringScale(Graphics g, String text, int x, int y, int anchor, int w, int h) {
        if (g == null) {
            return;
        }

        if (StringManager.getProperty("ILANG", 0) >= 9 && !game.IMAGE_FONT) {
            game.IMAGE_FONT = Loader.testStringNumbers(text);
        }

        if (!game.IMAGE_FONT && ((StringManager.getProperty("ILANG", 0) == 11 && needThaiFont) || needDefFont)) {
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            // The 1.5x case uses n + (n >> 1): a 21-pixel string gives 21 + 10 = 31.
            int tw = ((stringWidth(text)) + (stringWidth(text) >> 1));
            int hh = (getHeight() + (getHeight() >> 1));
            int baseline_ = (baseline + (baseline >> 1));
            int addSpaceSize = spaceWidth + (spaceWidth >> 1);
            if (StringManager.getProperty("ILANG", 0) == 11 && needThaiFont) {
                addSpaceSize = spaceWidthThai + spaceWidthThai / 2;
            }

            // Other scales multiply then divide: w 20 turns a 21-pixel string into 42.
            if (w != 15) {
                tw = stringWidth(text) * w / 10;
                hh = getHeight() * h / 10;
                baseline_ = baseline * h / 10;
                addSpaceSize = (StringManager.getProperty("ILANG", 0) == 11 && needThaiFont ? spaceWidthThai : spaceWidth) * w / 10;
            }

            if ((anchor & 1) == 1) {
                x -= (tw >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= tw;
            }

            if ((anchor & 64) == 64) {
                y -= hh - baseline_;
            }
            if ((anchor & 32) == 32) {
                y -= hh;
            }


            int cnt = 0;
            int lastCharWidth = 0;
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == ' ') {
                    x += addSpaceSize;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    if ((game.IMAGE_FONT || StringManager.getProperty("ILANG", 0) != 11 || !needThaiFont)) {
                        cnt = sFontDef.indexOf(text.charAt(j));
                        if (cnt != -1) {
                            int _w = 0;
                            int _tracing = 0;
                            game.clipRect(x, y, fontLetterWidthDef[cnt], fontLetterHeight + 2);
                            g.drawRegionWithScale(pImageFontDef, game.clipX - x + fontLetterOffsetXDef[cnt],
                                    game.clipY - y + fontLetterOffsetYDef[cnt], game.clipW, game.clipH,
                                    0, game.clipX, game.clipY, 20, w / 10f, h / 10f);
                            game.setClip(cx, cy, cw, ch);
                            // Advance scales the glyph width: width 7 at w 20 gives 14; at w 15
                            // the shift form gives 7 + 3 = 10.
                            _w = fontLetterWidthDef[cnt] * w / 10;
                            _tracing = tracing * w / 10;
                            if (w == 15) {
                                _w = fontLetterWidthDef[cnt] + (fontLetterWidthDef[cnt] >> 1);
                                _tracing = tracing + (tracing >> 1);
                            }

                            x += _w;
                            x += _tracing;
                        }

                    } else {
                        cnt = sFontThai.indexOf(text.charAt(j));
                        if (cnt != -1) {
                            // Same deferred Thai advance as drawString_, with the stored width
                            // scaled.
                            if (fontLetterWidthForCalcThai[cnt] > 0) {
                                x += lastCharWidth;
                                int _w = 0;
                                int _tracing = 0;
                                _w = fontLetterWidthThai[cnt] * w / 10;
                                _tracing = tracingThai * w / 10;
                                if (w == 15) {
                                    _w = fontLetterWidthThai[cnt] + (fontLetterWidthThai[cnt] >> 1);
                                    _tracing = tracingThai + tracingThai / 2;
                                }
                                lastCharWidth = _w + _tracing;
                            }
                            game.clipRect(x, y, fontLetterWidthThai[cnt], fontLetterHeight + 2);
                            g.drawRegionWithScale(pImageFontThai, game.clipX - x + fontLetterOffsetXThai[cnt],
                                    game.clipY - y + fontLetterOffsetYThai[cnt], game.clipW, game.clipH,
                                    0, game.clipX, game.clipY, 20, w / 10f, h / 10f);
                            game.setClip(cx, cy, cw, ch);
                        }
                    }
                }
            }

        } else {
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            int tw = ((stringWidth(text)) + (stringWidth(text) >> 1));
            int hh = (getHeight() + (getHeight() >> 1));
            int baseline_ = (baseline + (baseline >> 1));
            int addSpaceSize = spaceWidth + (spaceWidth >> 1);

            // No Thai space here, since this branch draws only from the main sheet.
            if (w != 15) {
                tw = stringWidth(text) * w / 10;
                hh = getHeight() * h / 10;
                baseline_ = baseline * h / 10;
                addSpaceSize = spaceWidth * w / 10;
            }


            if ((anchor & 1) == 1) {
                x -= (tw >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= tw;
            }

            if ((anchor & 64) == 64) {
                y -= hh - baseline_;
            }
            if ((anchor & 32) == 32) {
                y -= hh;
            }


            int cnt = 0;
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == ' ') {
                    x += addSpaceSize;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    cnt = sFont.indexOf(text.charAt(j));
                    if (cnt != -1) {
                        int _w = 0;
                        int _tracing = 0;
                        game.clipRect(x, y, fontLetterWidth[cnt], fontLetterHeight);
                        g.drawRegionWithScale(pImageFont, game.clipX - x + fontLetterOffsetX[cnt],
                                game.clipY - y + fontLetterOffsetY[cnt], game.clipW, game.clipH,
                                0, game.clipX, game.clipY, 20, w / 10f, h / 10f);
                        game.setClip(cx, cy, cw, ch);
                        _w = fontLetterWidth[cnt] * w / 10;
                        _tracing = tracing * w / 10;
                        if (w == 15) {
                            _w = fontLetterWidth[cnt] + (fontLetterWidth[cnt] >> 1);
                            _tracing = tracing + (tracing >> 1);
                        }

                        x += _w;
                        x += _tracing;
                    }
                }
            }
        }

        if (StringManager.getProperty("ILANG", 0) < 9) {
            game.IMAGE_FONT = true;
        } else {
            game.IMAGE_FONT = false;
        }

    }

    /**
     * Measured width at 1.5x with the same shift rounding as drawStringScale: 20 gives 30.
     */
    public int stringWidth15(String text) {
        int sw = stringWidth(text);
        int tw = (sw + (sw >> 1));
        return tw;
    }

    /**
     * 1.5 times height plus baseline: height 16 and baseline 2 give 18 + 9 = 27.
     */
    public int getHeightB15() {
        int hh = (getHeight() + (baseline)) + ((getHeight() + (baseline)) >> 1);
        return hh;
    }

/////////////////////////////// thai font
    public void drawStringThai(Graphics g, String text, int x, int y, int anchor) {
        // Skips drawing when there is no Graphics.
        if (g != null) {
            drawString_Thai(g, text, x, y, anchor);
        }
    }

    /**
     * Lays out text only with the Thai sheet, using spaceWidthThai and the deferred advance, and
     * does nothing when that sheet is not loaded. Unlike drawString_, it never reads or resets
     * game.IMAGE_FONT.
     */
    public void drawString_Thai(Graphics g, String text, int x, int y, int anchor) {
        if (needThaiFont) {
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            if ((anchor & 1) == 1) {
                x -= (stringWidthThai(text) >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= stringWidthThai(text);
            }

            if ((anchor & 64) == 64) {
                y -= getHeight() - baseline;
            }
            if ((anchor & 32) == 32) {
                y -= getHeight();
            }


            int cnt = 0;
            int lastCharWidth = 0;
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == ' ') {
                    x += spaceWidthThai;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    cnt = sFontThai.indexOf(text.charAt(j));
                    if (cnt != -1) {
                        if (fontLetterWidthForCalcThai[cnt] > 0) {
                            x += lastCharWidth;
                            lastCharWidth = fontLetterWidthThai[cnt] + tracingThai;
                        }
                        game.clipRect(x, y, fontLetterWidthThai[cnt], fontLetterHeight + 2);
                        GetResource.drawImage(g, pImageFontThai, game.clipX - x + fontLetterOffsetXThai[cnt], game.clipY - y + fontLetterOffsetYThai[cnt], game.clipW, game.clipH, game.clipX, game.clipY);
                        game.setClip(cx, cy, cw, ch);
                    }
                }
            }
        }
    }

    /**
     * Counts spaceWidthThai per space and width plus tracingThai per glyph with a nonzero calc
     * width; returns 0 when the Thai sheet is not loaded.
     */
    public int stringWidthThai(String text) {
        if (needThaiFont) {

            int cnt = 0;
            int fontWidth = 0;

            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    fontWidth += spaceWidthThai;

                } else if (text.charAt(i) != '~' && text.charAt(i) != '|') {
                    cnt = sFontThai.indexOf(text.charAt(i));
                    if (cnt != -1) {
                        if (fontLetterWidthForCalcThai[cnt] > 0) {
                            fontWidth += fontLetterWidthThai[cnt] + tracingThai;
                        }
                    }
                }

            }
            return fontWidth;
        }
        return 0;
    }

    public void drawStringScaleThai(Graphics g, String text, int x, int y, int anchor) {
        drawStringScaleThai(g, text, x, y, anchor, 15, 15);
    }

    /**
     * Scaled Thai drawing with the same scaling rules as drawStringScale, but with no ILANG or
     * flag check.
     */
    public void drawStringScaleThai(Graphics g, String text, int x, int y, int anchor, int w, int h) {
        if (g == null) {
            return;
        }
        if (needThaiFont) {
            int cx = game.clipX;
            int cy = game.clipY;
            int cw = game.clipW;
            int ch = game.clipH;

            int tw = ((stringWidthThai(text)) + (stringWidthThai(text) >> 1));
            int hh = (getHeight() + (getHeight() >> 1));
            int baseline_ = (baseline + (baseline >> 1));
            int addSpaceSize = spaceWidthThai + spaceWidthThai / 2;

            if (w != 15) {
                tw = stringWidthThai(text) * w / 10;
                hh = getHeight() * h / 10;
                baseline_ = baseline * h / 10;
                addSpaceSize = spaceWidthThai * w / 10;
            }

            if ((anchor & 1) == 1) {
                x -= (tw >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= tw;
            }

            if ((anchor & 64) == 64) {
                y -= hh - baseline_;
            }
            if ((anchor & 32) == 32) {
                y -= hh;
            }


            int cnt = 0;
            int lastCharWidth = 0;
            for (int j = 0; j < text.length(); j++) {
                if (text.charAt(j) == ' ') {
                    x += addSpaceSize;
                } else if (text.charAt(j) != '~' && text.charAt(j) != '|') {
                    cnt = sFontThai.indexOf(text.charAt(j));
                    if (cnt != -1) {
                        if (fontLetterWidthForCalcThai[cnt] > 0) {
                            x += lastCharWidth;

                            int _w = 0;
                            int _tracing = 0;
                            _w = fontLetterWidthThai[cnt] * w / 10;
                            _tracing = tracingThai * w / 10;
                            if (w == 15) {
                                _w = fontLetterWidthThai[cnt] + (fontLetterWidthThai[cnt] >> 1);
                                _tracing = tracingThai + tracingThai / 2;
                            }
                            lastCharWidth = _w + _tracing;
                        }
                        game.clipRect(x, y, fontLetterWidthThai[cnt], fontLetterHeight + 2);
                        g.drawRegionWithScale(pImageFontThai, game.clipX - x + fontLetterOffsetXThai[cnt],
                                game.clipY - y + fontLetterOffsetYThai[cnt], game.clipW, game.clipH,
                                0, game.clipX, game.clipY, 20, w / 10f, h / 10f);
                        game.setClip(cx, cy, cw, ch);
                    }
                }
            }

        }
    }

/////////////////////////////// default font
    public void drawStringDef(Graphics g, String text, int x, int y, int anchor) {
        // Resets the clip to a fixed rectangle from (0,0) before drawing, so an earlier narrower
        // clip does not apply here.
        if (g != null) {
            g.setClip(0, 0, 1280, 752);
            drawString_Def(g, text, x, y, anchor);
        }
    }

    /**
     * Draws with the Graphics' current font instead of a sheet, aligning by the Def widths; a
     * baseline anchor here moves up by half the height, not by height minus baseline. Exceptions
     * from drawing are swallowed.
     */
    public void drawString_Def(Graphics g, String text, int x, int y, int anchor) {
        boolean center = (anchor & 1) == 1;

        try {
            if (center) {
                // stringWidthDef gives 0 without a default sheet, so centering and right alignment
                // then have no effect.
                x -= (stringWidthDef(text) >> 1);
            }
            if ((anchor & 8) == 8) {
                x -= stringWidthDef(text);
            }


            if ((anchor & 64) == 64) {
                y -= getHeight() >> 1;
            }
            if ((anchor & 32) == 32) {
                y -= getHeight();
            }

            // outline in the background color, then the text itself
            g.setColor(defaultBGColor);
            g.drawString(text, x - 1, y, 20);
            g.drawString(text, x, y - 1, 20);
            g.drawString(text, x + 1, y, 20);
            g.drawString(text, x, y + 1, 20);
            g.setColor(defaultFGColor);

            g.drawString(text, x, y, 20);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the default sheet's tables: spaceWidth per space and width plus tracing per known
     * glyph; 0 if no default sheet was built.
     */
    public int stringWidthDef(String text) {
        if (needDefFont) {
            int cnt = 0;
            int fontWidth = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    fontWidth += spaceWidth;
                } else if (text.charAt(i) != '~' && text.charAt(i) != '|') {
                    cnt = sFontDef.indexOf(text.charAt(i));
                    if (cnt != -1) {
                        fontWidth += fontLetterWidthDef[cnt];
                        fontWidth += tracing;
                    }
                }
            }
            return fontWidth;
        }
        return 0;
    }
}
