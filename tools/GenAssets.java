// Generates the placeholder data and art in src/main/assets; run from the repo root: java tools/GenAssets.java
import java.awt.*;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Builds every asset in one run through shared static state, so main's call order matters: atlases
 * and bearEvent draw their fixed regions and record the page-2 ones in used2, menuFile then packs
 * its pieces on page 2 around them and crops that page, mapFile redraws pages 2 and 9 taller and
 * reuses col2 and the menus' animation 4, and farmLevelFile grows page 7; only after all of them
 * does main save the pages. The hue counter is shared too, so every colour depends on how many
 * shapes came before it.
 */
public class GenAssets {
    /**
     * All outputs are relative to the working directory. save makes its own folders, but text,
     * DataOutputStream and Files.write do not, which is why bearEvent's mkdirs (which also creates
     * OUT) runs before m.n and l.dat are written, and main makes lang, font and doski before they
     * are used.
     */
    static final String OUT = "src/main/assets/";
    /**
     * Folder of source files read as plain text: the region table (hdG.java or AtlasRegions.java),
     * panda.java and the four animal classes.
     */
    static final String PKG = "src/main/java/com/jalrorel/game/farmfrenzy/freemium/";
    /**
     * Shared colour counter; next() and boards() both advance it, so adding a shape anywhere
     * shifts the colours of all later shapes.
     */
    static int hue = 0;

    /**
     * Steps the hue by 0.618 of the colour circle per call so that neighbouring shapes differ:
     * counter values 0, 1 and 2 give hues 0, 0.618 and 0.236, all at saturation 0.55 and
     * brightness 0.9.
     */
    static Color next() { return Color.getHSBColor((hue++ * 0.618f) % 1f, 0.55f, 0.9f); }

    /**
     * ARGB, so any area that no shape covers stays transparent in the saved PNG.
     */
    static BufferedImage img(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }

    /**
     * Creates the parent folders first, so a PNG can go to a folder that nothing else has made
     * yet.
     */
    static void save(BufferedImage im, String name) throws IOException {
        File f = new File(OUT + name);
        f.getParentFile().mkdirs();
        ImageIO.write(im, "png", f);
    }

    /**
     * Callers take a fresh context for almost every shape; both hints smooth the rounded corners
     * and the text.
     */
    static Graphics2D gr(BufferedImage im) {
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    // one solid shape: a rounded box, an arrow ('<', '>') or a plain box; an optional word on it
    static void shape(Graphics2D g, int x, int y, int w, int h, Color c, String word) {
        g.setColor(c);
        // A word of exactly "<" or ">" is not printed: the whole box becomes a filled triangle in
        // colour c and the method returns, so such a piece has no rectangle behind the arrow; the
        // green animations 11 and 17 are bare triangles.
        if ("<".equals(word) || ">".equals(word)) {
            Path2D p = new Path2D.Float();
            // The tip is on the side the arrow points to and the back edge is on the other side:
            // for x 0 and w 12, ">" gives tip 12 and back 0, and "<" gives tip 0 and back 12; the
            // tip sits at half height.
            int tip = word.equals(">") ? x + w : x, back = word.equals(">") ? x : x + w;
            p.moveTo(back, y); p.lineTo(tip, y + h / 2f); p.lineTo(back, y + h); p.closePath();
            g.fill(p);
            return;
        }
        // The corner radius is a third of the shorter side, capped at 16: 333x57 gives 16 and
        // 40x34 gives 11.
        int arc = Math.min(Math.min(w, h) / 3, 16);
        // Pieces under 20 on either side stay square, so 10x10 dots and thin bars keep their full
        // area.
        if (Math.min(w, h) < 20) g.fillRect(x, y, w, h); else g.fillRoundRect(x, y, w, h, arc, arc);
        if (word != null && !word.isEmpty()) {
            // The font size is the smaller of two thirds of the height and 5/4 of the width per
            // character, and at least 8. The integer steps run left to right, so 140x120 with
            // "More" gives 140*5/4 = 175, then 175/4 = 43, against 80: size 43.
            g.setFont(new Font("DejaVu Sans", Font.BOLD, Math.max(8, Math.min(h * 2 / 3, w * 5 / 4 / word.length()))));
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.WHITE);
            // Centres the word by its measured width and puts the baseline at (h + ascent -
            // descent) / 2, which centres the ink height; the text is always white, whatever c is.
            g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    // ---------------- atlas pages from the hdG table ----------------
    static BufferedImage[] pages = new BufferedImage[10], dop = new BufferedImage[3];

    /**
     * Draws one shape for each region found in the region table, so the pages hold something at
     * every place the table names, then draws the few regions given as bare numbers below.
     */
    static void atlases() throws IOException {
        Path p = Paths.get(PKG + "hdG.java");
        // The hdG source comes first and AtlasRegions.java is the fallback; if neither exists,
        // readAllBytes throws and the whole run stops.
        if (!Files.exists(p)) p = Paths.get(PKG + "AtlasRegions.java");
        String src = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        // Arrays with these names place their regions on the three dop pages; every other array
        // uses pages.
        Set<String> dopNames = new HashSet<>(Arrays.asList("powAnim", "smashAnim", "boomAnim", "crossAnim", "iKoleso"));
        // Ten 1024x1024 pages, with page 2 at 2048 tall so menuFile has room to pack its pieces
        // below the table's regions before it crops the page.
        for (int i = 0; i < 10; i++) pages[i] = img(1024, i == 2 ? 2048 : 1024);
        for (int i = 0; i < 3; i++) dop[i] = img(1024, 1024);
        // Matches "int[] name = new int[]{...};" and the int[][] form. Group 1 is set only for
        // int[][], group 2 is the name and group 3 is the body up to the first "};", which DOTALL
        // lets span lines. Arrays of other types, or arrays written another way, are not found.
        Matcher m = Pattern.compile("int\\[\\](\\[\\])?\\s+(\\w+)\\s*=\\s*new int\\[\\](?:\\[\\])?\\s*\\{(.*?)\\};", Pattern.DOTALL).matcher(src);
        while (m.find()) {
            List<String> rows = new ArrayList<>();
            // A one-dimensional array is one row; a two-dimensional one is split into its
            // innermost {...} groups.
            if (m.group(1) == null) rows.add(m.group(3));
            else { Matcher r = Pattern.compile("\\{([^{}]*)\\}").matcher(m.group(3)); while (r.find()) rows.add(r.group(1)); }
            for (String row : rows) {
                // split drops trailing empty strings, so a trailing comma is harmless, but an
                // empty or non-numeric value makes parseInt throw.
                String[] v = row.split(",");
                if (v.length == 4) { // iKorovi: the remove-ads screen's two looks, {x,y,w,h} on dop page 2
                    // rows.indexOf finds the first equal text, so the first row, and any later row
                    // written identically to it, gets the dark grey; the other rows get brown.
                    shape(gr(dop[2]), Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()),
                        Integer.parseInt(v[3].trim()), rows.indexOf(row) == 0 ? new Color(0x3A3A3A) : new Color(0xA0622D), null);
                    continue;
                }
                // Every other row is read as {page, x, y, w, h}; values after the fifth are
                // ignored, and a row with fewer than five values (other than four) throws.
                int[] a = new int[5];
                for (int i = 0; i < 5; i++) a[i] = Integer.parseInt(v[i].trim());
                // The page number indexes dop (0..2) for dopNames and pages (0..9) otherwise; a
                // number outside that range throws.
                BufferedImage page = dopNames.contains(m.group(2)) ? dop[a[0]] : pages[a[0]];
                if (m.group(2).equals("Im_knopi")) { // four 45x45 knobs: normal, pressed, support, support pressed
                    Graphics2D g = gr(page);
                    // Knobs sit 55 apart from the row's x, so x 100 gives 100, 155, 210 and 265.
                    // The row's w and h are ignored, even knobs are blue and odd ones orange, and
                    // none of them is recorded in used2.
                    for (int k = 0; k < 4; k++)
                        shape(g, a[1] + k * 55, a[2], 45, 45, k % 2 == 0 ? new Color(0x2E6FD0) : new Color(0xE08A1E), "?");
                    continue;
                }
                // Each region gets one colour from next() and no word.
                shape(gr(page), a[1], a[2], a[3], a[4], next(), null);
                // Page-2 regions are stored grown by one pixel on each side, so {10, 20, 30, 40}
                // becomes {9, 19, 32, 42} and piece() keeps a gap around them.
                if (page == pages[2]) used2.add(new int[]{a[1] - 1, a[2] - 1, a[3] + 2, a[4] + 2});
            }
        }
        // regions that the code names by their numbers
        int[][] fixed = {{2, 88, 286, 46, 48}, {2, 137, 286, 46, 48}, {9, 976, 184, 48, 44},
            {2, 698, 180, 117, 38}, {2, 716, 226, 99, 38}, {7, 170, 752, 28, 34}, {7, 198, 752, 58, 34}};
        // Paired with fixed by index: the first two regions get arrows pointing left and right,
        // and the rest are plain boxes.
        String[] words = {"<", ">", null, null, null, null, null};
        for (int i = 0; i < fixed.length; i++) {
            int[] a = fixed[i];
            // Region 4 is always orange; the others take the next hue.
            shape(gr(pages[a[0]]), a[1], a[2], a[3], a[4], i == 4 ? new Color(0xE08A1E) : next(), words[i]);
            // Page-2 entries join used2 just as the table's regions do.
            if (a[0] == 2) used2.add(new int[]{a[1] - 1, a[2] - 1, a[3] + 2, a[4] + 2});
        }
    }

    // ---------------- the menu file /m.n ----------------
    static List<int[]> col0 = new ArrayList<>(), col1 = new ArrayList<>(), col2 = new ArrayList<>();
    /**
     * The shelf cursor of piece() on page 2: the next x, the top of the current row and the
     * tallest piece in that row. It starts at the page's top-left corner and only ever moves right
     * or down.
     */
    static int shelfX = 0, shelfY = 0, shelfH = 0;
    /**
     * Page-2 rectangles that piece() must not cover. atlases and bearEvent fill it, which is why
     * both run before menuFile.
     */
    static List<int[]> used2 = new ArrayList<>();

    // a piece on page 2 beside the hdG regions; returns its number in collection 2
    static int piece(int w, int h, Color c, String word) {
        // Repeats until a whole pass moves nothing. It wraps to a new row when the piece would
        // pass x 1024, and on the first overlap it jumps 2 px past that rectangle's right edge,
        // which can force a wrap on the next pass. Example: cursor (0, 0), piece 50x50, used {9,
        // 19, 32, 42}: the ranges overlap on both axes, so x becomes 43 and the pass repeats.
        for (boolean moved = true; moved; ) { // shelves around the hdG regions of page 2
            moved = false;
            // A new row starts 2 px below the tallest piece of the previous row.
            if (shelfX + w > 1024) { shelfX = 0; shelfY += shelfH + 2; shelfH = 0; }
            for (int[] r : used2)
                if (shelfX < r[0] + r[2] && r[0] < shelfX + w && shelfY < r[1] + r[3] && r[1] < shelfY + h) { shelfX = r[0] + r[2] + 2; moved = true; break; }
        }
        shape(gr(pages[2]), shelfX, shelfY, w, h, c, word);
        // A rectangle's position in col2 is its number, which the animation elements below use
        // with collection 2.
        col2.add(new int[]{shelfX, shelfY, w, h});
        // Pieces in a row are 2 px apart.
        shelfX += w + 2; shelfH = Math.max(shelfH, h);
        // Entries 182 and 188 are 1x1 fillers; menuFile later replaces them with the rectangles of
        // the knob and the info piece.
        if (col2.size() == 182 || col2.size() == 188) col2.add(new int[]{0, 0, 1, 1});
        return col2.size() - 1;
    }

    /**
     * Hit zones have only a size and always sit at 0, 0; the number returned is the zone's place
     * in collection 0, and the position comes from the element that uses it.
     */
    static int zone(int w, int h) { col0.add(new int[]{0, 0, w, h}); return col0.size() - 1; }

    /**
     * Indexed by animation id: each entry is a list of frames, and each frame is a list of
     * elements {collection, number, x, y}.
     */
    static List<int[][][]> anims = new ArrayList<>();

    // an element is {collection, number, x, y}
    static int[] e(int c, int n, int x, int y) { return new int[]{c, n, x, y}; }

    /**
     * Fills ids not set yet with one empty frame, so ids can be set in any order (41 is set before
     * 8), and an id that nothing sets, such as 3, draws nothing; setting an id again replaces it.
     */
    static void anim(int id, int[][]... frames) {
        while (anims.size() <= id) anims.add(new int[][][]{{}});
        anims.set(id, frames);
    }

    /**
     * One frame of collection-0 elements, all using zone n, one per point; new int[18][2] gives 18
     * elements at 0, 0.
     */
    static int[][] zones(int n, int[]... xy) {
        int[][] f = new int[xy.length][];
        for (int i = 0; i < xy.length; i++) f[i] = e(0, n, xy[i][0], xy[i][1]);
        return f;
    }

    /**
     * For w 222: a 210x38 body at x 6 and one 6x38 cap piece used at both x 0 and x 216; each call
     * adds two new pieces to col2.
     */
    static int[][] button(int w, Color body) { // body with two darker caps
        int b = piece(w - 12, 38, body, null), cap = piece(6, 38, body.darker(), null);
        return new int[][]{e(2, b, 6, 0), e(2, cap, 0, 0), e(2, cap, w - 6, 0)};
    }

    /**
     * Menu records; menuOffsets keeps where each one starts in this buffer, and menuFile later
     * adds the place where the buffer lands in the file.
     */
    static ByteArrayOutputStream menus = new ByteArrayOutputStream();
    static List<Integer> menuOffsets = new ArrayList<>();

    // moz and an: {id, x, y}; tx: {font, id, x, y, anchor, typeF, width}
    static void menu(int[][] moz, int[][] an, int[][] tx) {
        menuOffsets.add(menus.size());
        for (int[][] list : new int[][][]{moz, an}) {
            menus.write(list.length);
            for (int[] a : list) { menus.write(a[0]); menus.write(0); u16(menus, 0); u16(menus, a[1]); u16(menus, a[2]); }
        }
        menus.write(tx.length);
        for (int[] t : tx) {
            menus.write(t[0]); menus.write(t[1]); u16(menus, t[2]); u16(menus, t[3]);
            menus.write(t[4]); menus.write(t[5]); menus.write(t[6]); menus.write(1);
        }
        for (int i = 0; i < 10; i++) menus.write(i == 8 ? 0xFF : 0); // key[8] 0xFF: no automatic jump
    }

    /**
     * Big-endian, low 16 bits only: 697 gives 0x02 0xB9, and -7 would give 0xFF 0xF9.
     */
    static void u16(ByteArrayOutputStream o, int v) { o.write(v >> 8); o.write(v); }

    /**
     * Every text starts with anchor 17, typeF 0 and width 250; wide() and the VIP texts change
     * these in place.
     */
    static int[] t(int font, int id, int x, int y) { return new int[]{font, id, x, y, 17, 0, 250}; }

    /**
     * Builds the whole menu file in memory: zones, pieces and animations first, then twelve menu
     * records, then the address table. It writes the file only if the size checks pass.
     */
    static void menuFile() throws IOException {
        Color green = new Color(0x3A9D23), press = new Color(0xE08A1E), blue = new Color(0x2E6FD0), red = new Color(0xB03A2E);
        // Evaluated left to right, so these are zones 0 to 5: zBtn 0, zBack 1, zKnob 2, zBuy 3,
        // zFlag 4 and zNone 5 (0x0). The zones made later, after the padding, get the numbers 43,
        // 44 and 45.
        int zBtn = zone(333, 57), zBack = zone(176, 57), zKnob = zone(84, 82), zBuy = zone(400, 70), zFlag = zone(200, 120), zNone = zone(0, 0);
        while (col0.size() < 43) zone(1, 1); // Loader.correctMnStage15 resizes numbers up to 42
        col1.add(new int[]{0, 0, 1024, 602}); // number 0: the menu backdrop, drawn from game.iMenuBack
        while (col1.size() < 33) col1.add(new int[]{0, 0, 1, 1}); // correctMnStage15ColB sets 22..32

        // hit zones (collection 0 is not drawn in the menus); element 0 of each menu item names its zones
        anim(0, new int[][]{e(0, zBtn, 473, 190), e(0, zBtn, 473, 350), e(0, zBtn, 473, 510), e(0, zBtn, 473, 430), e(0, zBtn, 473, 590),
            e(0, zBtn, 473, 270), e(0, zBack, 50, 689), e(0, zKnob, 1195, 670), e(0, zone(140, 180), 1030, 150)});
        // A 140x120 "More" sign with a 4x60 post centred under it: (140 - 4) / 2 gives x 68, and y
        // 120 starts the post at the sign's bottom edge.
        anim(1, new int[][]{e(2, piece(140, 120, new Color(0xD02040), "More"), 0, 0), e(2, piece(4, 60, Color.DARK_GRAY, null), 68, 120)});
        // The backdrop: number 0 of collection 1.
        anim(2, new int[][]{e(1, 0, 0, 0)});
        Color wood = new Color(0x7A4A1E), tile = new Color(0xF2E2B8);
        int[][][] box = new int[11][][];
        // Eleven 50x50 pieces: 0..3 and 9..10 in darker wood, 4..7 in wood and 8 in the light tile
        // colour. bearEvent draws the same split, and mapFile copies these very pieces.
        for (int i = 0; i < 11; i++) box[i] = new int[][]{e(2, piece(50, 50, i == 8 ? tile : i < 4 || i > 8 ? wood.darker() : wood, null), 0, 0)};
        anim(4, box);
        // hb, vb and cn are each drawn once and reused by every element of the frame below.
        int hb = piece(640, 16, wood, null), vb = piece(16, 188, wood, null), cn = piece(40, 40, wood.darker(), null);
        int[][] frame = new int[15][];
        for (int i = 0; i < 4; i++) {
            // i%2*640 and i/2*736 put the four 640-wide bars at (0, 0), (640, 0), (0, 736) and
            // (640, 736), and the 188-tall bars stack at y 0, 188, 376 and 564 on x 0 and x 1264,
            // so the frame spans 1280x752 (564 + 188 = 752, 1264 + 16 = 1280).
            frame[i] = e(2, hb, i % 2 * 640, i / 2 * 736);
            frame[4 + i] = e(2, vb, 0, 188 * i);
            frame[8 + i] = e(2, vb, 1264, 188 * i);
        }
        // The 40x40 pieces cover the join of the top and bottom bars at x 620, at y 0 and y 752 -
        // 40 = 712. Element 14 uses zone 5, which is zNone, and the mosaic made from this frame
        // keeps only elements 0..13.
        frame[12] = e(2, cn, 620, 0); frame[13] = e(2, cn, 620, 712); frame[14] = e(0, 5, 0, 0); // 14 is never drawn
        anim(5, frame);
        // The knob's zone again, at the same 1195, 670 as in animation 0.
        anim(6, zones(zKnob, new int[]{1195, 670}));
        int[][][] btn = new int[9][][];
        Color[] bc = {green, press, new Color(0x7FD66B), new Color(0x5FC04A), new Color(0x4AAE36), green, blue, press, Color.GRAY};
        // bc[i] gives frame i its colour; the nine calls add 18 pieces.
        for (int i = 0; i < 9; i++) btn[i] = button(222, bc[i]);
        anim(7, btn);
        int[][] cups = new int[18][];
        // 18 cups of 70x70 in six columns 86 apart: cup 7 sits at (86, 86) and cup 17 at (430,
        // 172).
        for (int i = 0; i < 18; i++) cups[i] = e(2, piece(70, 70, next(), null), i % 6 * 86, i / 6 * 86);
        anim(41, cups);
        anim(8, new int[][][]{zones(zNone, new int[18][2])}); // numbers that Loader.correctMnStage15 moves
        // Both arrows are white triangles, because shape treats "<" as an arrow.
        int arrow = piece(12, 18, Color.WHITE, "<"), arrowU = piece(20, 30, Color.WHITE, "<"); // back and exit buttons carry an arrow
        // The normal and pressed frames share the arrow piece; it sits 2 px into the 117x38 button
        // at x 461, and y 10 centres its 18 px height within 38.
        anim(9, new int[][]{e(2, piece(117, 38, red, null), 459, 0), e(2, arrow, 461, 10)}, new int[][]{e(2, piece(117, 38, press, null), 459, 0), e(2, arrow, 461, 10)});
        // The same scheme at the larger size: y 13 is (57 - 30) / 2 rounded down.
        anim(10, new int[][]{e(2, piece(176, 57, red, null), 0, 0), e(2, arrowU, 8, 13)}, new int[][]{e(2, piece(176, 57, press, null), 0, 0), e(2, arrowU, 8, 13)});
        anim(11, new int[][]{e(2, piece(70, 80, green, ">"), 0, 0)});
        anim(12, new int[][]{e(2, piece(333, 47, wood, null), 475, 47)});
        // Hit zones at the same points as the option buttons of menu 2, plus back.
        anim(13, new int[][]{e(0, zBtn, 200, 360), e(0, zBtn, 747, 460), e(0, zBtn, 200, 460), e(0, zBtn, 747, 360), e(0, zBtn, 473, 560), e(0, zBack, 50, 689)});
        anim(14, new int[][]{e(0, zBtn, 473, 600), e(0, zBack, 50, 689)});
        anim(15, button(222, green));
        int[][][] cow = new int[10][][];
        cow[0] = new int[][]{e(2, piece(14, 20, Color.BLACK, null), 104, 0), e(2, piece(14, 20, Color.BLACK, null), 120, 12)};
        cow[1] = new int[][]{e(2, piece(6, 40, Color.RED, null), 8, 30)};
        cow[2] = new int[][]{e(2, piece(6, 40, Color.RED, null), 106, 30)};
        // Frames 3..9 each draw two new pieces in fresh colours, so each frame adds two entries to
        // col2.
        for (int i = 3; i < 10; i++) cow[i] = new int[][]{e(2, piece(100, 70, next(), null), 12, 40), e(2, piece(50, 45, next(), null), 0, 20)};
        anim(16, cow);
        anim(17, new int[][]{e(2, piece(70, 80, green, "<"), 0, 0)});
        // Element 3 is zBuy at 440, 590, the same place as the buy button in menu 6; elements 0
        // and 2 are empty zNone zones.
        anim(18, new int[][]{e(0, zNone, 0, 0), e(0, zBack, 50, 689), e(0, zNone, 0, 0), e(0, zBuy, 440, 590)});
        anim(19, new int[][]{e(2, piece(400, 70, new Color(0xD0A010), null), 0, 0)}, new int[][]{e(2, piece(400, 70, press, null), 0, 0)});
        for (int p = 20; p <= 27; p++) { // help pictures: a backdrop and small squares that move from frame to frame
            // Picture 25 has 4 frames of 15 elements, 22 has 3 frames of 12, and all the others
            // have 2 frames of 3; element 0 is the backdrop and the rest are dots.
            int frames = p == 25 ? 4 : p == 22 ? 3 : 2, n = p == 25 ? 15 : p == 22 ? 12 : 3;
            int bg = piece(120, 90, next(), null), dot = piece(10, 10, Color.WHITE, null);
            int[][][] fr = new int[frames][n][];
            for (int f = 0; f < frames; f++) {
                fr[f][0] = e(2, bg, 0, 0);
                // A dot moves 9 px right per frame, wrapping within 100: for k 1 it is at (31, 25)
                // in frame 0 and at (40, 25) in frame 1; its y depends only on k.
                for (int k = 1; k < n; k++) fr[f][k] = e(2, dot, 8 + (k * 23 + f * 9) % 100, 8 + (k * 17) % 70);
            }
            anim(p, fr);
        }
        // One green piece, shared by animations 28 and 31.
        int yes = piece(333, 57, green, null);
        anim(28, new int[][]{e(2, yes, 0, 0)});
        // The two zones sit where menu 7 places its two answer buttons.
        anim(29, zones(zBtn, new int[]{290, 450}, new int[]{657, 450}));
        int[][] shop = new int[6][];
        shop[0] = e(0, zNone, 0, 0);
        shop[1] = e(0, zBack, 50, 689);
        // Zones 2..5 go to (290, 250), (657, 250), (290, 350) and (657, 350), the places where the
        // shop menu puts its four buttons.
        for (int i = 2; i < 6; i++) shop[i] = e(0, zBtn, i % 2 == 0 ? 290 : 657, 250 + (i - 2) / 2 * 100);
        anim(30, shop);
        anim(31, new int[][]{e(2, yes, 0, 0)}, new int[][]{e(2, piece(333, 57, press, null), 0, 0)});
        int tick = piece(20, 20, green, null);
        int[][] ticks = new int[7][];
        // y is two thirds of 210 + 45i: 140, 170 and so on up to 320 for i 0..6.
        for (int i = 0; i < 7; i++) ticks[i] = e(2, tick, 188, (210 + 45 * i) * 2 / 3);
        anim(32, ticks);
        anim(33, new int[][]{e(0, zNone, 0, 0), e(0, zBack, 50, 689)});
        int zArrow = zone(70, 80);
        // zArrow is zone 44, and the 45x45 zone is 45; animations 34 and 40 put zArrow where the
        // help pages place their arrows, at x 1180 and x 30.
        anim(34, new int[][]{e(0, zArrow, 1180, 330), e(0, zBack, 50, 689)});
        anim(40, new int[][]{e(0, zArrow, 30, 330), e(0, zBack, 50, 689)});
        anim(39, new int[][]{e(0, zone(45, 45), 0, 707), e(0, zBack, 50, 689)});
        int panel = piece(1000, 420, tile, null);
        anim(35, new int[][]{e(2, panel, 140, 150)});
        anim(36, new int[][]{e(2, piece(260, 47, wood, null), 0, 0)}, new int[][]{e(2, piece(200, 40, wood, null), 0, 0)});
        // The flag zones at x 390 and 690 match animation 42 placed at 390, since its flags sit at
        // offsets 0 and 300.
        anim(37, new int[][]{e(0, zFlag, 390, 300), e(0, zBack, 50, 689), e(0, zFlag, 690, 300)});
        anim(38, new int[][]{e(0, zBtn, 473, 450), e(0, zBack, 50, 689)});
        anim(42, new int[][]{e(2, piece(200, 120, new Color(0x203080), "EN"), 0, 0), e(2, piece(200, 120, new Color(0xD0A000), "DE"), 300, 0)});
        // Placed last among the pieces, so their rectangles can be copied into numbers 182 and 188
        // below.
        int knob = piece(56, 54, wood, null), info = piece(30, 28, blue, "i");
        while (col2.size() < 189) col2.add(new int[]{0, 0, 1, 1}); // numbers that nothing draws
        // The same rectangle array is shared, so numbers 182 and 188 point at the knob's area and
        // the info piece's area.
        col2.set(182, col2.get(knob));
        col2.set(188, col2.get(info));
        // Crops page 2 to the bottom of the last shelf row, but never below 1024; getSubimage
        // throws if that passes 2048. mapFile later redraws this page onto a new image.
        pages[2] = pages[2].getSubimage(0, 0, 1024, Math.max(1024, shelfY + shelfH));

        // mosaics: 0 the frame, 1 the panel
        List<int[][]> moz = new ArrayList<>();
        // Mosaic 0 is the frame without its last element, and mosaic 1 is the panel at 140, 150.
        moz.add(Arrays.copyOf(anims.get(5)[0], 14));
        moz.add(anims.get(35)[0]);

        // Elements as {animation, x, y}. none uses animation 3, which nothing sets, so it draws
        // nothing; it fills slots so that later elements keep their indexes. exitB at 50, 689 lies
        // on the zBack zone of the hit-zone animations.
        int[] fr = {5, 0, 0}, plate = {12, 3, 0}, backB = {9, 0, 709}, none = {3, 0, 0}, exitB = {10, 50, 689};
        int[][] backdrop = {{0, 0, 0}, {1, 0, 0}}, noMoz = {};
        int[] backT = t(1, 8, 146, 697), title = t(0, 0, 640, 58);
        // 0 main menu: elements 10..15 are the buttons of openMenu[5], [0..4]; texts 0..5 their words
        menu(noMoz, new int[][]{{0, 0, 0}, {1, 1030, 198}, fr, {6, 0, 0}, none, none, none, none, none, exitB,
                {7, 473, 270}, {7, 473, 190}, {7, 473, 350}, {7, 473, 510}, {7, 473, 430}, {7, 473, 590}},
            new int[][]{t(1, 1, 640, 197), t(1, 2, 640, 357), t(1, 3, 640, 517), t(1, 47, 640, 437), t(1, 187, 640, 597), t(1, 6, 640, 277), t(1, 7, 146, 697)});
        // 1 awards: 4 hit zones (not drawn), 6 award slots, 7 the boards button
        menu(noMoz, new int[][]{{14, 0, 0}, fr, plate, backB, none, none, {41, 265, 130}, {15, 473, 600}},
            new int[][]{t(0, 3, 640, 58), t(0, 3, 640, 58), t(1, 12, 640, 607), backT});
        // 2 options
        menu(noMoz, new int[][]{{13, 0, 0}, fr, plate, backB, none, {16, 600, 170}, {7, 200, 360}, {7, 747, 360}, {7, 747, 460}, none, none, {7, 200, 460}, {7, 473, 560}},
            new int[][]{t(0, 2, 640, 58), t(1, 16, 366, 367), t(1, 13, 913, 367), t(1, 14, 366, 467), t(1, 15, 913, 467), t(1, 0, 640, 567), t(1, 0, 640, 667), backT});
        // 3 about
        int[][] about = new int[19][];
        // Eighteen text positions for the about menu: the title, then two columns at x 388 and x
        // 888.
        int[][] pos = {{640, 58}, {388, 170}, {388, 200}, {388, 230}, {388, 260}, {888, 388}, {888, 430}, {888, 450}, {888, 470}, {888, 490},
            {888, 510}, {888, 170}, {888, 200}, {888, 240}, {888, 270}, {388, 400}, {388, 460}, {388, 490}};
        // Text 0 uses font 0 and the rest use font 3, all with id 0 until overridden.
        for (int i = 0; i < 18; i++) about[i] = t(i == 0 ? 0 : 3, 0, pos[i][0], pos[i][1]);
        // Only texts 0, 1, 2 and 15 get ids (4, 60, 61 and 62); slot 18 is the back caption.
        about[0][1] = 4; about[1][1] = 60; about[2][1] = 61; about[15][1] = 62; about[18] = backT;
        menu(noMoz, new int[][]{{39, 0, 0}, fr, plate, backB}, about);
        // 4 and 5 help pages: 5 the arrow to the other page, 9..12 the pictures
        for (int page = 0; page < 2; page++) {
            // Page 0 uses zone animation 34 with the right arrow (11 at 1180, 330) and pictures
            // 20..23; page 1 uses 40 with the left arrow (17 at 30, 330) and pictures 24..27. Each
            // arrow lies on its own zone.
            int[][] an = {{page == 0 ? 34 : 40, 0, 0}, fr, plate, backB, none, page == 0 ? new int[]{11, 1180, 330} : new int[]{17, 30, 330}, none, none, none,
                {20 + 4 * page, 110, 150}, {21 + 4 * page, 670, 150}, {22 + 4 * page, 110, 400}, {23 + 4 * page, 670, 400}};
            // Caption ids follow the page: 48..51 on page 0 and 52..55 on page 1.
            menu(noMoz, an, new int[][]{t(0, 47, 640, 58), t(1, 48 + 4 * page, 300, 150), t(1, 49 + 4 * page, 860, 150),
                t(1, 50 + 4 * page, 300, 400), t(1, 51 + 4 * page, 860, 400), t(1, 8, 101, 697)});
        }
        // 6 VIP: 0 its hit zones (buy, back), 3 the buy button, 6 the ticks, 9 back
        int[][] vip = new int[11][];
        vip[0] = t(0, 116, 640, 58);
        // Seven lines with ids 120..126, at y 140, 185 and so on up to 410, each with anchor 20
        // and width 255.
        for (int i = 0; i < 7; i++) { vip[1 + i] = t(1, 120 + i, 335, 210 + 45 * i - 70); vip[1 + i][4] = 20; vip[1 + i][6] = 255; }
        vip[8] = t(1, 119, 640, 160);
        vip[9] = t(1, 117, 640, 610);
        vip[10] = t(1, 8, 146, 707);
        // Slots 1, 4, 7 and 8 are empty, so the buy button, the ticks and back land at indexes 3,
        // 6 and 9.
        menu(noMoz, new int[][]{{18, 0, 0}, none, fr, {19, 440, 590}, none, plate, {32, 318, 30}, none, none, backB}, vip);
        // 7 exit question, 8 what's new, 9 new version: drawn unscaled, on the mosaics
        int[] backU = t(1, 8, 146, 707);
        // Exit question: two answer buttons sharing the green piece, with captions at x 456 and x
        // 823.
        menu(backdrop, new int[][]{{29, 0, 0}, {28, 290, 450}, {28, 657, 450}}, new int[][]{t(0, 9, 640, 260), t(1, 10, 456, 468), t(1, 11, 823, 468)});
        // wide() raises the long message's width to 255.
        menu(backdrop, new int[][]{{33, 0, 0}, none, none, exitB}, new int[][]{t(0, 19, 640, 170), wide(t(1, 22, 640, 240)), backU});
        menu(backdrop, new int[][]{{38, 0, 0}, {28, 473, 450}, none, exitB}, new int[][]{t(0, 20, 640, 170), wide(t(1, 23, 640, 240)), t(1, 24, 640, 468), backU});
        // 10 language: 4 the panel, 5 the caption, 6 the two flags, 7 their hit zones
        menu(noMoz, new int[][]{{37, 0, 0}, fr, none, backB, {35, 0, 0}, {36, 455, 180}, {42, 390, 300}},
            new int[][]{backT, t(4, 16, 640, 178), t(1, 17, 490, 430), t(1, 18, 790, 430)});
        // 11 shop: 0 its hit zones, 2..5 the buttons, 6 back
        int[][] an = new int[7][];
        int[][] tx = new int[6][];
        tx[0] = t(0, 27, 640, 170);
        an[0] = new int[]{30, 0, 0}; an[1] = none;
        for (int i = 2; i < 6; i++) {
            // The same positions as the shop zones. Each caption is at the button's x + 166 and y
            // + 18, so the first one is t(1, 28, 456, 268).
            an[i] = new int[]{31, i % 2 == 0 ? 290 : 657, 250 + (i - 2) / 2 * 100};
            tx[i - 1] = t(1, 26 + i, an[i][1] + 166, an[i][2] + 18);
        }
        // The shop's back text sits at y 707, like the other unscaled menus.
        an[6] = exitB; tx[5] = backU;
        menu(backdrop, an, tx);

        // the file: address table, collections, mosaics, animations, menus
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Six address lists: 0 collections, 1 mosaics, 2 animations and 4 menus; lists 3 and 5
        // stay empty in this file.
        List<List<Integer>> ptr = new ArrayList<>();
        for (int i = 0; i < 6; i++) ptr.add(new ArrayList<>());
        // Header size: six count bytes plus two bytes per address. Here there are 3 collections, 2
        // mosaics, 43 animations (ids 0..42) and 12 menus, so 6 + 2 * 60 = 126.
        int head = 6 + 2 * (3 + moz.size() + anims.size() + menuOffsets.size());
        for (List<int[]> c : Arrays.asList(col0, col1, col2)) {
            // A collection is a u16 count plus four u16 values per rectangle; collection 0 holds
            // 46 zones, so it takes 2 + 46 * 8 = 370 bytes.
            ptr.get(0).add(head + body.size());
            u16(body, c.size());
            for (int[] r : c) for (int v : r) u16(body, v);
        }
        // A mosaic is one element list, written as in elements().
        for (int[][] m : moz) { ptr.get(1).add(head + body.size()); elements(body, m); }
        for (int[][][] a : anims) {
            ptr.get(2).add(head + body.size());
            // The frame count as one byte, then each frame's elements.
            body.write(a.length);
            for (int[][] f : a) elements(body, f);
        }
        // Menu offsets were taken inside the menus buffer; adding the place where that buffer
        // starts gives file addresses.
        for (int o : menuOffsets) ptr.get(4).add(head + body.size() + o);
        body.write(menus.toByteArray());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Each list is a count byte followed by u16 addresses, which must stay under 65536.
        for (List<Integer> b : ptr) { file.write(b.size()); for (int o : b) u16(file, o); }
        file.write(body.toByteArray());
        // Throws if the header differs from what head assumed or the file exceeds 36000 bytes;
        // nothing is written in that case.
        if (file.size() != head + body.size() || file.size() > 36000) throw new IllegalStateException("m.n layout");
        Files.write(Paths.get(OUT + "m.n"), file.toByteArray());
    }

    // ---------------- the map of levels /b.l ----------------
    static List<int[]> colMap = new ArrayList<>();
    /**
     * {x, y, row height}, starting at y 1024, below the art that the region table put on page 9,
     * which mapFile makes taller.
     */
    static int[] mapShelf = {0, 1024, 0};

    // a piece on a shelf {x, y, row height} of a page, in rows up to maxX wide, added to collection col; returns its number
    static int shelfPiece(List<int[]> col, int[] s, int page, int maxX, int w, int h, Color c, String word) {
        // There is no overlap check, because callers start the shelf below all other art on the
        // page. Rows wrap at maxX and are 2 px apart.
        if (s[0] + w > maxX) { s[0] = 0; s[1] += s[2] + 2; s[2] = 0; }
        shape(gr(pages[page]), s[0], s[1], w, h, c, word);
        col.add(new int[]{s[0], s[1], w, h});
        s[0] += w + 2; s[2] = Math.max(s[2], h);
        return col.size() - 1;
    }

    // a piece of the map's own art on page 9, below its hdG regions; returns its number in collection 2
    static int mapPiece(int w, int h, Color c, String word) {
        // Numbers count within colMap, which becomes collection 2 of the map file.
        return shelfPiece(colMap, mapShelf, 9, 1024, w, h, c, word);
    }

    // level i's place on the map as Loader.correctBlStage15Map leaves it: 6 rows of 12 from the bottom, in a snake
    static int[] levelAt(int i) {
        // Even rows run left to right and odd rows right to left, so a row's last level is above
        // the next row's first: level 11 is at (2220, 1260) and level 12 at (2220, 1030).
        int r = i / 12, c = r % 2 == 0 ? i % 12 : 11 - i % 12;
        return new int[]{130 + c * 190, 1260 - r * 230};
    }

    // the map file: a 1600x1000 map that Loader draws 1.5 times larger; collection 0 hit zones (not drawn in
    // mode 3), 1 pieces on page 2 for the panels' buttons and dialog boxes, 2 the map's art on page 9
    static void mapFile() throws IOException {
        // Page 9 grows to 1400 tall with its old art copied to the top, so the map's pieces can go
        // below y 1024. Here they take one row 200 tall, and the crop at the end leaves 1224.
        BufferedImage p9 = img(1024, 1400);
        p9.getGraphics().drawImage(pages[9], 0, 0, null);
        pages[9] = p9;
        // Page 2 is redrawn 64 px taller than the last shelf row, so the five piece() calls below
        // have room even if they start a new row of 40.
        BufferedImage p2 = img(1024, shelfY + shelfH + 64);
        p2.getGraphics().drawImage(pages[2], 0, 0, null);
        pages[2] = p2;
        // z and c1 start as 29 and 38 1x1 fillers, so the numbers set below exist.
        List<int[]> z = new ArrayList<>(), c1 = new ArrayList<>();
        while (z.size() < 29) z.add(new int[]{0, 0, 1, 1}); // Loader.correctBlStage15Map sizes 22 (a level) and 25..28
        while (c1.size() < 38) c1.add(new int[]{0, 0, 1, 1});
        Color green = new Color(0x3A9D23), press = new Color(0xE08A1E);
        int[][] yes = {{11, 56, 40, 0}, {37, 82, 40, 0}, {10, 75, 40, 1}, {33, 63, 40, 1}, {35, 28, 28, 2}}; // yes button halves, pressed halves, a star
        // Each row makes a page-2 piece in col2 and copies its rectangle into c1 at the given
        // index: {11, 56, 40, 0} puts a green 56x40 rectangle at c1[11]. Kind 1 is orange and kind
        // 2 is yellow.
        for (int[] y : yes) c1.set(y[0], col2.get(piece(y[1], y[2], y[3] == 0 ? green : y[3] == 1 ? press : new Color(0xF0C020), null)));
        // the two collections that Loader adds in mode 3: the bank's frame on page 7, its coin's turns on page 8
        for (int[] r : new int[][]{{929, 732, 94, 39}, {784, 732, 117, 49}, {955, 740, 68, 41}}) shape(gr(pages[7]), r[0], r[1], r[2], r[3], new Color(0x7A4A1E), null);
        // Five coins at y 800, each 20 tall, alternately 17 and 19 wide.
        for (int i = 0; i < 5; i++) shape(gr(pages[8]), new int[]{681, 706, 729, 754, 777}[i], 800, 17 + i % 2 * 2, 20, new Color(0xF0C020), null);
        List<int[][][]> an = new ArrayList<>();
        // Ids 0..22 start as one frame of three empty zone-0 elements; the ids set below replace
        // theirs.
        for (int i = 0; i < 23; i++) an.add(new int[][][]{{e(0, 0, 0, 0), e(0, 0, 0, 0), e(0, 0, 0, 0)}});
        int[][] levels = new int[72][];
        // Moves levelAt's x by 7 and scales both coordinates by two thirds: level 0 at (130, 1260)
        // becomes (91, 840), and level 71 at (130, 110) becomes (91, 73).
        for (int i = 0; i < 72; i++) { int[] p = levelAt(i); levels[i] = e(0, 22, (p[0] + 7) * 2 / 3, p[1] * 2 / 3); }
        // Animation 1 is one frame of 72 elements, each on zone 22.
        an.set(1, new int[][][]{levels});
        // the level's look: 0 locked, 1 open, 2..4 won with 1..3 stars
        int star = mapPiece(12, 12, new Color(0xF0C020), null);
        int[][][] look = new int[5][][];
        // Locked: a grey box with a darker piece at 14, 30.
        look[0] = new int[][]{e(2, mapPiece(48, 53, Color.GRAY, null), 0, 0), e(2, mapPiece(20, 18, Color.DARK_GRAY, null), 14, 30)};
        look[1] = new int[][]{e(2, mapPiece(48, 53, new Color(0xE0A020), null), 0, 0)};
        int won = mapPiece(48, 53, new Color(0x2E6FD0), null);
        // Won with s stars: the blue box plus s copies of one star at x 4, 18 and 32, y 38, so
        // look 4 has four elements.
        for (int s = 1; s <= 3; s++) {
            look[1 + s] = new int[1 + s][];
            look[1 + s][0] = e(2, won, 0, 0);
            for (int k = 0; k < s; k++) look[1 + s][1 + k] = e(2, star, 4 + k * 14, 38);
        }
        an.set(2, look);
        an.set(3, new int[][][]{{e(0, 26, 440, 4), e(0, 28, 0, 0)}}); // the bank's counter and the back button
        int back = mapPiece(47, 48, new Color(0xB03A2E), null), pressed = mapPiece(47, 48, press, null), arrow = mapPiece(14, 20, Color.WHITE, "<");
        // The normal and pressed frames share the arrow piece.
        an.set(5, new int[][][]{{e(2, back, 0, 0), e(2, arrow, 14, 14)}, {e(2, pressed, 0, 0), e(2, arrow, 14, 14)}});
        // The trunk is made first, because Java evaluates arguments left to right. It is centred
        // under the 40-wide crown at x 15 and starts 6 px above the crown's bottom.
        an.set(6, new int[][][]{{e(2, mapPiece(10, 16, new Color(0x6B4220), null), 15, 34), e(2, mapPiece(40, 40, new Color(0x1E6B1E), null), 0, 0)}}); // a tree
        an.set(8, new int[][][]{new int[8][]});
        // All eight elements are one shared array at 30, 30.
        Arrays.fill(an.get(8)[0], e(0, 0, 30, 30));
        an.set(10, new int[][][]{new int[23][]});
        Arrays.fill(an.get(10)[0], e(0, 0, 0, 0));
        int[][][] box = new int[11][][]; // the dialog box of the menus, its pieces as collection 1
        // Copies the menus' eleven box pieces into c1 after its 38 fillers, as numbers 38..48, and
        // points each frame at collection 1.
        for (int i = 0; i < 11; i++) { c1.add(col2.get(anims.get(4)[i][0][1])); box[i] = new int[][]{e(1, c1.size() - 1, 0, 0)}; }
        an.set(13, box);
        // the ground: 200x200 tiles in two greens, and a path of sand between the levels
        int[] tile = {mapPiece(200, 200, new Color(0x6DB04A), null), mapPiece(200, 200, new Color(0x62A340), null)};
        int sand = mapPiece(14, 14, new Color(0xD8C07A), null);
        List<int[]> ground = new ArrayList<>();
        // Eight by five tiles of 200 make the 1600x1000 ground; (x + y) % 2 alternates the two
        // greens like a checkerboard.
        for (int y = 0; y < 5; y++) for (int x = 0; x < 8; x++) ground.add(e(2, tile[(x + y) % 2], x * 200, y * 200));
        for (int i = 0; i < 71; i++)
            for (int k = 1; k <= 2; k++) {
                int[] a = levelAt(i), b = levelAt(i + 1);
                // Two dots per gap, at a third and two thirds of the way. Each is moved by 36, 40,
                // scaled by two thirds and moved back 7 to centre the 14 px dot. Between levels 0
                // and 1 (x 130 and 320, y 1260), the first dot is at ((580 / 3 + 36) * 2 / 3 - 7,
                // (3780 / 3 + 40) * 2 / 3 - 7) = (145, 859). 40 tiles and 142 dots make 182
                // elements, under the 255 that the count byte holds.
                ground.add(e(2, sand, ((a[0] * (3 - k) + b[0] * k) / 3 + 36) * 2 / 3 - 7, ((a[1] * (3 - k) + b[1] * k) / 3 + 40) * 2 / 3 - 7));
            }
        // the map's elements: trees between the rows of levels, {animation, x, y, shown}
        ByteArrayOutputStream trees = new ByteArrayOutputStream();
        trees.write(30);
        // A count byte, then 6 bytes per tree: animation 6, u16 x, u16 y and 1. i * 263 % 1500
        // binds before + 40, so tree 6 is at x 118; y cycles through 130 + 153 * (i % 5), from 130
        // to 742.
        for (int i = 0; i < 30; i++) { trees.write(6); u16(trees, 40 + i * 263 % 1500); u16(trees, 130 + i % 5 * 153); trees.write(1); }
        // The map has collections z, c1 and colMap, one mosaic (the ground), the trees as items
        // and the size 1600x1000; its header is 6 + 2 * (3 + 1 + 23 + 1 + 1) = 64 bytes.
        layoutFile("b.l", Arrays.asList(z, c1, colMap), Collections.singletonList(ground.toArray(new int[0][])), an, trees.toByteArray(), 1600, 1000);
        // Crops page 9 to the bottom of the map's shelf, which is 1224 with the pieces above.
        pages[9] = pages[9].getSubimage(0, 0, 1024, mapShelf[1] + mapShelf[2]);
    }

    // the panda's frames, one shape each, from the table in panda.java
    static void pandaArt() throws IOException {
        String src = new String(Files.readAllBytes(Paths.get(PKG + "panda.java")), StandardCharsets.UTF_8);
        // Takes only the text from "kadri = new" to the first "} ;" after it; if the marker is
        // missing, substring throws. Each group {a, b, c, d} of four unsigned integers there is
        // one frame.
        Matcher m = Pattern.compile("\\{\\s*(\\d+),\\s*(\\d+),\\s*(\\d+),\\s*(\\d+)\\s*\\}").matcher(src.substring(src.indexOf("kadri = new"), src.indexOf("} ;", src.indexOf("kadri = new"))));
        BufferedImage im = img(512, 512);
        Graphics2D g = gr(im);
        for (int k = 0; m.find(); k++) {
            int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2)), w = Integer.parseInt(m.group(3)), h = Integer.parseInt(m.group(4));
            // Frames under 10 tall are drawn in translucent black; the others alternate white and
            // near-black in the order they are found.
            shape(g, x, y, w, h, h < 10 ? new Color(0, 0, 0, 90) : k % 2 == 0 ? Color.WHITE : new Color(0x202020), null);
        }
        // Everything is drawn on a 512x512 image, so any part beyond it is cut off.
        save(im, "img/panda.png");
    }

    // a layout file: its address table, the collections, the mosaics, the animations, the map's elements when given,
    // then the level's size
    static void layoutFile(String name, List<List<int[]>> cols, List<int[][]> moz, List<int[][][]> an, byte[] items, int w, int h) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        List<List<Integer>> ptr = new ArrayList<>();
        for (int i = 0; i < 6; i++) ptr.add(new ArrayList<>());
        // Six count bytes, then two bytes per address: one per collection, mosaic and animation,
        // one for items when given, and one for the size. For a.l, 7 collections and 54 animations
        // give 6 + 2 * 62 = 130.
        int head = 6 + 2 * (cols.size() + moz.size() + an.size() + (items == null ? 0 : 1) + 1);
        for (List<int[]> c : cols) {
            ptr.get(0).add(head + body.size());
            u16(body, c.size());
            for (int[] r : c) for (int v : r) u16(body, v);
        }
        for (int[][] m : moz) { ptr.get(1).add(head + body.size()); elements(body, m); }
        for (int[][][] a : an) {
            ptr.get(2).add(head + body.size());
            body.write(a.length);
            for (int[][] f : a) elements(body, f);
        }
        if (items != null) { ptr.get(4).add(head + body.size()); body.write(items); }
        // Items go into list 4 only when present; list 5 always holds the address of the two u16
        // values w and h at the end.
        ptr.get(5).add(head + body.size());
        u16(body, w); u16(body, h);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (List<Integer> b : ptr) { file.write(b.size()); for (int o : b) u16(file, o); }
        file.write(body.toByteArray());
        // The same check as for the menu file; the name in the message tells which file failed.
        if (file.size() != head + body.size() || file.size() > 36000) throw new IllegalStateException(name + " layout");
        Files.write(Paths.get(OUT + name), file.toByteArray());
    }

    /**
     * Changes the given array and returns that same array.
     */
    static int[] wide(int[] t) { t[6] = 255; return t; }

    static void elements(ByteArrayOutputStream o, int[][] f) {
        // A count byte, then 7 bytes per element: the collection as one byte, and number, x and y
        // as u16 values.
        o.write(f.length);
        for (int[] el : f) { o.write(el[0]); u16(o, el[1]); u16(o, el[2]); u16(o, el[3]); }
    }

    // ---------------- bitmap fonts ----------------
    static void font(int i, int size) throws Exception {
        // Loads the bold font from a fixed system path; createFont throws where that file is not
        // installed.
        Font f = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf")).deriveFont((float) size);
        // StringManager reads single-byte text as (char) byte, so Latin-1 letters arrive as 0xFF00 | byte:
        // those codes get the Latin-1 glyphs, and the letters U+00C0..U+00FF keep their own too
        StringBuilder chars = new StringBuilder();
        for (char c = 33; c < 127; c++) chars.append(c);
        for (char c = 0xA1; c < 256; c++) chars.append((char) (0xFF00 | c));
        // 94 ASCII characters, 95 codes 0xFFA1..0xFFFF and 64 letters 0xC0..0xFF, 253 in all,
        // which still fits the one-byte count written below.
        for (char c = 0xC0; c < 256; c++) chars.append(c);
        Graphics2D g = gr(img(1, 1));
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        // o is the outline width, size / 12 but at least 1 (size 24 gives 2, size 13 gives 1);
        // each glyph box grows by 2o in both directions.
        int o = Math.max(1, size / 12), h = fm.getAscent() + fm.getDescent() + 2 * o, x = 0, y = 0;
        BufferedImage im = img(512, 512);
        g = gr(im);
        g.setFont(f);
        DataOutputStream dat = new DataOutputStream(new FileOutputStream(OUT + "font/" + i + "/font_0.dat"));
        // Header: the count, -o, the space width, the descent and the height, each as one byte.
        dat.write(chars.length()); dat.write(-o); dat.write(fm.charWidth(' ')); dat.write(fm.getDescent()); dat.write(h);
        for (char code : chars.toString().toCharArray()) {
            // The glyph drawn is the code's low byte, so 0xFFE9 and 0xE9 show the same letter; the
            // record keeps the full code.
            char c = (char) (code & 0xFF);
            int w = fm.charWidth(c) + 2 * o;
            // Glyphs pack in rows 512 wide, placed h + 2 apart.
            if (x + w > 512) { x = 0; y += h + 2; }
            g.setColor(new Color(0x301808));
            // The dark outline is the character drawn at every offset of a (2o + 1)-wide square,
            // 25 times for o 2, before the white fill goes on top.
            for (int dx = -o; dx <= o; dx++) for (int dy = -o; dy <= o; dy++) g.drawString("" + c, x + o + dx, y + o + fm.getAscent() + dy);
            g.setColor(Color.WHITE);
            g.drawString("" + c, x + o, y + o + fm.getAscent());
            // Per glyph: the code through writeUTF (two length bytes, then 1 to 3 bytes), x and y
            // as four-byte ints, and the width as one byte.
            dat.writeUTF("" + code); dat.writeInt(x); dat.writeInt(y); dat.write(w);
            x += w + 2;
        }
        dat.close();
        // Crops to the last glyph row; getSubimage throws if the rows pass 512.
        save(im.getSubimage(0, 0, 512, y + h), "font/" + i + "/font_0.png");
    }

    // ---------------- boards (/doski) and animals (zveri) ----------------
    static void boards() throws IOException {
        StringBuilder vse = new StringBuilder(), a0 = new StringBuilder(), a1 = new StringBuilder();
        BufferedImage at0 = img(1024, 512), at1 = img(1024, 512);
        for (int n = 1; n <= 4; n++) { // a cup is 70x120; piece k fills it from the bottom up to k/12, pieces 3, 7 and 12 from the bottom
            Color c = next();
            for (int k = 0; k <= 12; k++) {
                // Height and top for piece k: piece 0 is the full 120 cup, pieces 3, 7 and 12 are
                // 30, 70 and 120 tall, and the rest are 10. top is 120 - 10k, so piece 7 is 70
                // tall at top 50 and reaches the cup's bottom at 120, while piece 5 is a 10 px
                // band at 70.
                int h = k == 0 ? 120 : k == 3 ? 30 : k == 7 ? 70 : k == 12 ? 120 : 10, top = k == 0 ? 0 : 120 - 10 * k;
                // The pieces of cup n lie in row n - 1, 122 apart, with piece k at x 72k, so cup
                // 2's piece 7 is at (504, 122).
                int x = k * 72, y = (n - 1) * 122;
                shape(gr(at0), x, y, 70, h, k == 0 ? Color.LIGHT_GRAY : c, null);
                for (int p = 1; p <= 3; p++) {
                    String key = n + "_" + p + "_" + k;
                    vse.append(key).append(",0,").append(top).append("\r\n");
                    // The three keys n_1_k..n_3_k share one region; vse holds the draw offset (0,
                    // top), and 0.txt holds the atlas, 0, and the region.
                    a0.append(key).append(",0,").append(x).append(',').append(y).append(",70,").append(h).append("\r\n");
                }
            }
        }
        String[][] parts = {{"straus", "100", "100"}, {"enot", "100", "100"}, {"pavlin", "100", "100"}, {"suslik", "100", "100"},
            {"plashka", "52", "52"}, {"zveri", "540", "230"}, {"x2", "30", "20"}, {"x2_1", "30", "20"}, {"b", "70", "70"},
            {"i0", "40", "40"}, {"i1", "40", "40"}, {"i2", "40", "40"}, {"i3", "40", "40"}, {"i4", "40", "40"},
            {"ib_0", "40", "40"}, {"ib_1", "40", "40"}, {"ib_2", "40", "40"}, {"ib_3", "40", "40"}, {"ib_4", "40", "40"}};
        int x = 0, y = 0, rowH = 0;
        for (String[] p : parts) {
            int w = Integer.parseInt(p[1]), h = Integer.parseInt(p[2]);
            // The same shelf packing as elsewhere: rows 1024 wide, 2 px apart.
            if (x + w > 1024) { x = 0; y += rowH + 2; rowH = 0; }
            // x2 and x2_1 carry the word "x2"; the other parts are plain.
            shape(gr(at1), x, y, w, h, next(), p[0].startsWith("x2") ? "x2" : null);
            // Lines in 1.txt name atlas 1 where 0.txt names atlas 0.
            a1.append(p[0]).append(",1,").append(x).append(',').append(y).append(',').append(w).append(',').append(h).append("\r\n");
            x += w + 2; rowH = Math.max(rowH, h);
        }
        save(at0, "doski/a0.png");
        save(at1, "doski/a1.png");
        // Each list ends with a line holding "*", and every line ends in CR LF.
        text("doski/vse.txt", vse + "*\r\n");
        text("doski/0.txt", a0 + "*\r\n");
        text("doski/1.txt", a1 + "*\r\n");
        // animal frames named in the animal classes, 64x64 each, one shade per frame
        StringBuilder z0 = new StringBuilder(), z1 = new StringBuilder();
        BufferedImage zi = img(1024, 1024);
        int k = 0;
        for (String animal : new String[]{"enot", "pavlin", "straus", "suslik"}) {
            String src = new String(Files.readAllBytes(Paths.get(PKG + animal + ".java")), StandardCharsets.UTF_8);
            TreeSet<String> names = new TreeSet<>();
            Matcher m = Pattern.compile("new String\\[\\] *\\{([^}]*)\\}").matcher(src);
            while (m.find()) for (Matcher q = Pattern.compile("\"([^\"]*)\"").matcher(m.group(1)); q.find(); ) names.add(q.group(1));
            // One hue per animal, which advances the shared counter.
            float h0 = hue++ * 0.618f % 1f;
            int j = 0;
            for (String name : names) {
                // Fifteen 64x64 frames per row, 66 apart, so the sixteenth frame (k 15) sits at
                // (0, 66).
                int zx = k % 15 * 66, zy = k / 15 * 66;
                // Brightness cycles in six steps from 0.5 (0.5, 0.58 and so on up to 0.92), then
                // starts again.
                shape(gr(zi), zx, zy, 64, 64, Color.getHSBColor(h0, 0.6f, 0.5f + 0.5f * (j++ % 6) / 6f), null);
                z0.append(name).append(",0,0\r\n");
                z1.append(name).append(",0,").append(zx).append(',').append(zy).append(",64,64\r\n");
                k++;
            }
        }
        save(zi, "doski/zveri.png");
        text("doski/zveri0.txt", z0 + "*\r\n");
        text("doski/zveri1.txt", z1 + "*\r\n");
    }

    /**
     * ISO-8859-1: umlauts and ß keep one byte each, and characters outside Latin-1 become "?".
     */
    static void text(String name, String s) throws IOException {
        Files.write(Paths.get(OUT + name), s.getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---------------- the bear event: its data and its layout (mode 8) ----------------
    static final Map<Integer, int[]> bearShelves = new HashMap<>(); // page -> {x, y, row height}

    // a piece in the free top-left band of page 7 or 8, added to collection col; returns its number
    static int bearPiece(List<int[]> col, int page, int w, int h, Color c, String word) {
        // Each page has its own shelf, created at 0, 0 on first use; rows wrap at 900.
        int n = shelfPiece(col, bearShelves.computeIfAbsent(page, k -> new int[3]), page, 900, w, h, c, word);
        // Stops the run if a piece's bottom passes 300 on page 7 or 800 on page 8. With the pieces
        // below, page 8 wraps twice and ends at y 141.
        if (col.get(n)[1] + h > (page == 7 ? 300 : 800)) throw new IllegalStateException("bear pieces on page " + page);
        return n;
    }

    static void bearEvent() throws IOException {
        // the regions that medvedSim names by their numbers: stars, item cards, buttons on page 2; reward tiles, buttons on page 7
        int[][] fixed = {{2, 0, 343, 28, 28}, {2, 34, 343, 28, 28}, {2, 68, 343, 28, 28}, {2, 2, 376, 240, 125}, {2, 246, 382, 194, 42},
            {2, 714, 274, 77, 32}, {2, 800, 274, 77, 32}, {2, 837, 222, 99, 32}, {7, 948, 310, 69, 52}, {7, 334, 752, 69, 32}, {7, 408, 752, 69, 32}};
        // Colours pair with fixed by index.
        Color[] fc = {new Color(0xF0C020), Color.GRAY, new Color(0x8A5A2B), new Color(0xF2E2B8), new Color(0xC8A870),
            new Color(0x3A9D23), new Color(0xE08A1E), new Color(0xB03A2E), new Color(0xF2E2B8), new Color(0x3A9D23), new Color(0xE08A1E)};
        for (int i = 0; i < fixed.length; i++) {
            int[] a = fixed[i];
            shape(gr(pages[a[0]]), a[1], a[2], a[3], a[4], fc[i], null);
            // The page-2 regions join used2, one reason why bearEvent must run before menuFile.
            if (a[0] == 2) used2.add(new int[]{a[1] - 1, a[2] - 1, a[3] + 2, a[4] + 2});
        }

        // s5/medved/medved.dat: per stage a drop interval ms, time limit ms, how long a bear stays ms, points per
        // catch, target points, stars per catch, bears per stage, (unread), price of three more stages
        int stages = 5;
        // Also creates OUT itself, which the menu file and l.dat need.
        new File(OUT + "s5/medved").mkdirs();
        // Big-endian ints throughout, 504 bytes in all: the count, 5 stages of 9 values, 3 items
        // by 5 stages of 2, 5 prize lists of 8, then a count and 3 rows of 3.
        DataOutputStream d = new DataOutputStream(new FileOutputStream(OUT + "s5/medved/medved.dat"));
        d.writeInt(stages);
        for (int i = 0; i < stages; i++)
            for (int v : new int[]{2500 - 200 * i, 60000, 15000, 10, 50 + 10 * i, 1, 8 + i, 0, 20}) d.writeInt(v);
        for (int item = 0; item < 3; item++) // the three items: how long one works ms, its price in stars
            for (int i = 0; i < stages; i++) { d.writeInt(5000 + 5000 * item); d.writeInt(5 + 5 * item); }
        for (int i = 0; i < stages; i++) // prizes of a won stage: type/amount pairs (1..3 the items, 4 timer, 5 card), 0 ends
            for (int v : new int[]{1, 1, i % 2 == 0 ? 2 : 3, 1, 0, 0, 0, 0}) d.writeInt(v);
        int[][] spec = {{100, 5, 1}, {250, 4, 1}, {500, 5, 2}}; // score thresholds and their prizes
        d.writeInt(spec.length);
        for (int[] r : spec) for (int v : r) d.writeInt(v);
        d.close();

        // s5/medved/medved.l: collections 1..6 are pages 3..8 in mode 8, and Loader adds collection 7 (page 2)
        List<List<int[]>> cols = new ArrayList<>();
        // Seven collections, each with a 1x1 anchor as number 0.
        for (int i = 0; i < 7; i++) { cols.add(new ArrayList<>()); cols.get(i).add(new int[]{0, 0, 1, 1}); } // number 0: an anchor
        List<int[]> c6 = cols.get(6), c5 = cols.get(5);
        Color bear = new Color(0x6B3A1A), wood = new Color(0x7A4A1E), tile = new Color(0xF2E2B8), green = new Color(0x3A9D23), press = new Color(0xE08A1E);
        while (c6.size() < 127) c6.add(new int[]{0, 0, 1, 1});
        bearPiece(c6, 8, 46, 40, new Color(0x2E6FD0), "Menu"); // 127: the menu button while playing
        while (c6.size() < 209) c6.add(new int[]{0, 0, 1, 1});
        for (int i = 0; i < 5; i++) bearPiece(c6, 8, 30, 30, new Color(0xF0C020), null); // 209..213: the bank's coins
        while (c5.size() < 278) c5.add(new int[]{0, 0, 1, 1});
        for (int[] wh : new int[][]{{62, 39}, {62, 39}, {80, 39}, {80, 40}, {62, 20}}) bearPiece(c5, 7, wh[0], wh[1], wood, null); // 278..282: the bank's top
        List<int[][][]> an = new ArrayList<>();
        // 46 ids, 0..45, each an empty frame until set.
        for (int i = 0; i < 46; i++) an.add(new int[][][]{{}});
        int[][] anchor = {e(0, 0, 0, 0)};
        int[][] places = new int[13][];
        // Thirteen collection-0 anchors, by default at (100i, 100).
        for (int i = 0; i < 13; i++) places[i] = e(0, 0, 100 * i, 100);
        places[10] = e(0, 0, 1180, 20); // where a caught bear flies: the catch counter
        places[12] = e(0, 0, 400, 180); // the field's top left
        an.set(7, new int[][][]{places});
        // These ids get a single anchor frame.
        for (int i : new int[]{15, 20, 21, 23, 24}) an.set(i, new int[][][]{anchor});
        // 25 the bear: 0 its anchor, 1 its shadow, 2..17 four steps in each of four directions (left, up, right, down)
        int body = bearPiece(c6, 8, 50, 62, bear, null), head = bearPiece(c6, 8, 20, 20, bear.darker(), null);
        int[][][] b = new int[18][][];
        b[0] = anchor;
        // The shadow at y 86 covers the bottom 12 px of the body, which runs from 36 to 98.
        b[1] = new int[][]{e(6, bearPiece(c6, 8, 50, 12, new Color(0x404040), null), 14, 86)};
        int[][] headAt = {{16, 40}, {29, 38}, {42, 40}, {29, 64}};
        for (int f = 2; f < 18; f++) {
            // dir is (f - 2) / 4 and bob alternates 0 and 1, so frame 9 faces up with its head at
            // (29, 39).
            int dir = (f - 2) / 4, bob = (f - 2) % 2;
            b[f] = new int[][]{e(6, body, 14, 36), e(6, head, headAt[dir][0], headAt[dir][1] + bob)};
        }
        an.set(25, b);
        // 40 the cage of each level: 7, 5, 3 and 2 bars
        int bar = bearPiece(c6, 8, 4, 62, new Color(0xB0B0B0), null);
        int[][][] cage = new int[4][][];
        int[] bars = {7, 5, 3, 2};
        for (int l = 0; l < 4; l++) {
            cage[l] = new int[bars[l]][];
            // Bars spread evenly from x 14 to x 56: 7 bars step by 7 px, and 2 bars stand at 14
            // and 56; a count of 1 would divide by zero.
            for (int k = 0; k < bars[l]; k++) cage[l][k] = e(6, bar, 14 + k * 42 / (bars[l] - 1), 36);
        }
        an.set(40, cage);
        int[][][] fly = new int[10][][];
        // Frames 0..8 are empty.
        for (int i = 0; i < 9; i++) fly[i] = new int[][]{};
        fly[9] = new int[][]{e(6, bearPiece(c6, 8, 30, 30, bear, null), 0, 0)}; // 45 frame 9: a caught bear on its way
        an.set(45, fly);
        // 31 the clock: 2 its plate, 3 its mark, 4..14 the mark blinking red
        int plate = bearPiece(c6, 8, 100, 40, tile, null), mark = bearPiece(c6, 8, 10, 10, green, null), red = bearPiece(c6, 8, 10, 10, Color.RED, null);
        int[][][] clock = new int[15][][];
        for (int i = 0; i < 15; i++) clock[i] = new int[][]{};
        clock[2] = new int[][]{e(6, plate, 0, 0)};
        // Frame 3 and the odd frames show the green mark, and the even frames from 4 show the red
        // one, so frames 4..14 blink.
        for (int i = 3; i < 15; i++) clock[i] = new int[][]{e(6, i == 3 ? mark : i % 2 == 0 ? red : mark, 8, 15)};
        an.set(31, clock);
        int[][][] burst = new int[8][][];
        int[] star = new int[4];
        for (int i = 0; i < 4; i++) star[i] = bearPiece(c6, 8, 10 + 10 * i, 10 + 10 * i, new Color(0xF0C020), null);
        // k rises from 0 to 3 and falls back to 0; star k is 10 + 10k square, placed at 20 - 5k,
        // so every star is centred on (25, 25).
        for (int f = 0; f < 8; f++) { int k = f < 4 ? f : 7 - f; burst[f] = new int[][]{e(6, star[k], 20 - 5 * k, 20 - 5 * k)}; }
        an.set(34, burst); // 34 a burst at a reached threshold
        int[][][] box = new int[11][][];
        for (int i = 0; i < 11; i++) box[i] = new int[][]{e(6, bearPiece(c6, 8, 50, 50, i == 8 ? tile : i < 4 || i > 8 ? wood.darker() : wood, null), 0, 0)};
        an.set(35, box); // 35 the dialog box: corners, edges, fill
        int caption = bearPiece(c6, 8, 173, 31, wood, null);
        // Both frames show the same caption.
        an.set(36, new int[][][]{{e(6, caption, 0, 0)}, {e(6, caption, 0, 0)}});
        int[][][] btn = new int[11][][];
        for (int i = 0; i < 11; i++) btn[i] = new int[][]{};
        btn[7] = new int[][]{e(6, bearPiece(c6, 8, 105, 32, green, null), 0, 0)}; // 37: 7 and 8 a big button, 9 and 10 a menu button
        btn[8] = new int[][]{e(6, bearPiece(c6, 8, 105, 32, press, null), 0, 0)};
        btn[9] = new int[][]{e(6, bearPiece(c6, 8, 200, 25, green, null), 0, 0)};
        btn[10] = new int[][]{e(6, bearPiece(c6, 8, 200, 25, press, null), 0, 0)};
        an.set(37, btn);

        // No mosaics and no items; 7 collections and 46 animations give a header of 6 + 2 * 54 =
        // 114 bytes.
        layoutFile("s5/medved/medved.l", cols, Collections.emptyList(), an, null, 1280, 752);
    }

    // the bear event's words, after the others in each language
    static void bearStrings() throws IOException {
        String[][] words = {{"AT180", "Balloon", "Ballon"}, {"AT181", "Firecracker", "B\u00f6ller"}, {"AT182", "Fireworks", "Feuerwerk"},
            {"T42", "Cage", "K\u00e4fig"}, {"T45", "Continue", "Weiter"}, {"AT183", "Bear hunt", "B\u00e4renjagd"},
            {"AT184", "Leaders", "Bestenliste"}, {"AT185", "Help", "Hilfe"}, {"AT186", "OK", "OK"}, {"AT187", "Play", "Spielen"},
            {"AT188", "Play three more stages now?", "Jetzt drei weitere Runden spielen?"}, {"AT189", "Catch the bears!", "Fang die B\u00e4ren!"},
            {"AT190", "You won!", "Gewonnen!"}, {"AT191", "Time is up", "Die Zeit ist um"}, {"AT192", "Take", "Nehmen"},
            {"AT198", "Goal:", "Ziel:"}, {"AT199", "points", "Punkte"}, {"AT200", "Time:", "Zeit:"}, {"AT201", "s", "s"},
            {"AT202", "To the map", "Zur Karte"}, {"AT203", "Score", "Punkte"}};
        // Must run after main has written the base tables, because appendStrings only appends.
        appendStrings(words);
    }

    // ---------------- strings, properties, sounds ----------------
    static final String[][] STRINGS = {
        {"M8", "Play", "Spielen"}, {"T0", "", ""}, {"T2", "Options", "Optionen"}, {"T3", "Awards", "Auszeichnungen"},
        {"T4", "About", "Info"}, {"T5", "OK", "OK"}, {"T6", "Endless mode", "Endlos-Modus"}, {"T7", "Exit", "Beenden"},
        {"T8", "Back", "Zur\u00fcck"}, {"T9", "Exit the game?", "Spiel beenden?"}, {"T10", "Yes", "Ja"}, {"T11", "No", "Nein"},
        {"T12", "Boards", "Tafeln"}, {"T13", "Music", "Musik"}, {"T14", "Vibration", "Vibration"}, {"T15", "Sound", "Ger\u00e4usche"},
        {"T16", "Language", "Sprache"}, {"T17", "English", "English"}, {"T18", "Deutsch", "Deutsch"},
        {"T19", "What's new", "Neuigkeiten"}, {"T20", "New version", "Neue Version"},
        {"T22", "Menus, options and boards are here.", "Men\u00fcs, Optionen und Tafeln sind da."},
        {"T23", "A new version of the game is available.", "Eine neue Version des Spiels ist verf\u00fcgbar."},
        {"T24", "Update", "Aktualisieren"}, {"T27", "Shop", "Laden"}, {"T28", "Small pack", "Kleines Paket"},
        {"T29", "Medium pack", "Mittleres Paket"}, {"T30", "Large pack", "Gro\u00dfes Paket"}, {"T31", "Huge pack", "Riesenpaket"},
        {"T47", "Help", "Hilfe"},
        {"T48", "Tap the grass to plant it.", "Tippe aufs Gras, um es zu pflanzen."},
        {"T49", "Collect what the animals make.", "Sammle, was die Tiere herstellen."},
        {"T50", "Keep the goods in the store.", "Lagere die Waren im Speicher."},
        {"T51", "Sell them in town by truck.", "Verkaufe sie mit dem Laster in der Stadt."},
        {"T52", "Buy new animals with coins.", "Kaufe neue Tiere mit M\u00fcnzen."},
        {"T53", "Keep the bears off the farm.", "Halte die B\u00e4ren vom Hof fern."},
        {"T54", "Upgrade buildings to work faster.", "Baue Geb\u00e4ude aus, um schneller zu arbeiten."},
        {"T55", "Reach the goal of a level to win stars.", "Erreiche das Ziel eines Levels f\u00fcr Sterne."},
        {"T60", "Farm game", "Bauernhof-Spiel"}, {"T61", "Version 1.0", "Version 1.0"},
        {"T62", "Placeholder art and texts. Tap ? for support.", "Platzhalter-Grafik und -Texte. Tippe auf ? f\u00fcr Hilfe."},
        {"T114", "Off", "Aus"}, {"T115", "On", "An"}, {"NA", "n/a", "n. v."}, {"T116", "VIP", "VIP"}, {"T117", "Buy VIP", "VIP kaufen"},
        {"T119", "VIP players get:", "VIP-Spieler bekommen:"}, {"T120", "No ads", "Keine Werbung"},
        {"T121", "More coins", "Mehr M\u00fcnzen"}, {"T122", "More stars", "Mehr Sterne"}, {"T123", "Faster trucks", "Schnellere Laster"},
        {"T124", "A bigger store", "Einen gr\u00f6\u00dferen Speicher"}, {"T125", "A daily gift", "Ein t\u00e4gliches Geschenk"},
        {"T126", "The VIP badge", "Das VIP-Abzeichen"}, {"T146", "Cancel", "Abbrechen"}, {"T186", "E-mail", "E-Mail"},
        {"T187", "Shop", "Laden"}, {"D6", "Earn points in events to fill the cups on the boards.", "Sammle Punkte bei Ereignissen, um die Pokale zu f\u00fcllen."},
        {"D7", "Cups", "Pokale"}, {"D8", "This event is not running now.", "Dieses Ereignis l\u00e4uft gerade nicht."},
        {"D12", "An ostrich came to the farm!", "Ein Strau\u00df kam auf den Hof!"}, {"D13", "A raccoon came to the farm!", "Ein Waschb\u00e4r kam auf den Hof!"},
        {"D14", "A peacock came to the farm!", "Ein Pfau kam auf den Hof!"}, {"D15", "A gopher came to the farm!", "Ein Ziesel kam auf den Hof!"},
        {"G0", "Take", "Nehmen"}, {"G4", "Spin", "Drehen"}, {"G5", "Stop", "Stopp"},
        {"G6", "Daily reward, day", "Tagesbelohnung, Tag"}, {"G7", "Level pass", "Levelpass"},
        {"G8", "Buy the pass for the upper rewards.", "Kaufe den Pass f\u00fcr die oberen Belohnungen."}, {"G9", "Buy", "Kaufen"},
        {"FREE37", "A cat guards your farm!", "Eine Katze bewacht deinen Hof!"},
        {"FREE38", "Panda", "Panda"}, {"FREE39", "A panda can live on your map.", "Ein Panda kann auf deiner Karte leben."},
        {"FREE40", "Get it", "Holen"}, {"FREE50", "Piggy bank", "Sparschwein"},
        {"FREE51", "Stars you win fill the piggy bank.", "Gewonnene Sterne f\u00fcllen das Sparschwein."}, {"FREE52", "OK", "OK"},
        {"FREE53", "Break the piggy bank to take its stars.", "Zerbrich das Sparschwein f\u00fcr seine Sterne."},
        {"FREE56", "A panda came to the farm!", "Ein Panda kam auf den Hof!"}, 
        {"AT197", "Event pack", "Ereignispaket"}, {"AT205", "The bear event has begun!", "Das B\u00e4ren-Ereignis hat begonnen!"},
        {"AT204", "The bear event is over.", "Das B\u00e4ren-Ereignis ist vorbei."}, {"D1", "Boards", "Tafeln"},
        {"D21", "Ostrich event", "Strau\u00df-Ereignis"}, {"D22", "Raccoon event", "Waschb\u00e4r-Ereignis"},
        {"D23", "Peacock event", "Pfau-Ereignis"}, {"D24", "Gopher event", "Ziesel-Ereignis"}, {"D4", "Endless mode", "Endlos-Modus"},
        {"D3", "Double cups", "Doppelte Pokale"}};

    // the reminders' texts (gameMIDlet.EventsOnPause), added after the other strings
    static final String[][] PUSH_STRINGS = {
        {"PUSH2", "Your farm misses you! Come back and plant some grass.", "Dein Hof vermisst dich! Komm zur\u00fcck und pflanze Gras."},
        {"PUSH3", "The animals are hungry. Time to visit the farm!", "Die Tiere haben Hunger. Zeit f\u00fcr einen Besuch auf dem Hof!"},
        {"PUSH7", "A week without you... The farm is waiting!", "Eine Woche ohne dich... Der Hof wartet!"},
        {"PUSH_ACT", "The sale in the bank ends soon!", "Der Rabatt in der Bank endet bald!"},
        {"PUSH_PA1", "The panda's gift is ready in an hour.", "Das Geschenk des Pandas ist in einer Stunde bereit."},
        {"PUSH_PA2", "One more hour until the panda's gift!", "Noch eine Stunde bis zum Geschenk des Pandas!"},
        {"FREE55", "Your piggy bank opens tomorrow!", "Dein Sparschwein \u00f6ffnet sich morgen!"}};

    // rows of {key, English, German} added to the end of both string tables
    static void appendStrings(String[][] rows) throws IOException {
        for (int l = 1; l <= 2; l++) {
            StringBuilder s = new StringBuilder();
            // Column 1 is English and column 2 German, one "KEY: text" line each, ending in CR LF.
            for (String[] r : rows) s.append(r[0]).append(": ").append(r[l]).append("\r\n");
            // APPEND without CREATE fails if the file does not exist, so main's text() calls must
            // come first; they also truncate, so a second run does not pile up lines.
            Files.write(Paths.get(OUT + (l == 1 ? "lang/text_en" : "lang/text_de")), s.toString().getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
        }
    }

    // billing on (MT3), the bank's title, the price fallback, the free-coins button and the toasts
    static final String[][] PURCHASE_STRINGS = {
        {"MT3", "1", "1"}, {"FREE1", "Get more coins", "Hol dir mehr M\u00fcnzen"}, {"FREE2", "free", "gratis"},
        {"T118", "Buy", "Kaufen"}, {"RV1", "No video to show now", "Gerade kein Video verf\u00fcgbar"},
        {"RV6", "The boot: nothing this time", "Der Stiefel: diesmal nichts"}};

    static void sounds() throws Exception {
        new File(OUT + "snd").mkdirs();
        // i below 8 gives m0..m7 at 1 s each; the rest give s0..s17 at 0.15 s.
        for (int i = 0; i < 26; i++) { // m0..m7 music, s0..s17 effects
            String name = i < 8 ? "m" + i : "s" + (i - 8);
            String len = i < 8 ? "1" : "0.15";
            if (new File(OUT + "snd/" + name + ".ogg").exists()) continue; // sox gives each run new stream numbers
            // Needs sox on the PATH, since start() throws otherwise. The tone is 300 + 40i Hz: m0
            // is 300, s0 is 620 and s17 is 1300. The exit code is not checked.
            new ProcessBuilder("sox", "-n", "-r", "16000", "-c", "1", OUT + "snd/" + name + ".ogg", "synth", len, "sine", "" + (300 + 40 * i), "vol", "0.3")
                .inheritIO().start().waitFor();
        }
    }

    // ---------------- the farm level: layout /a.l (mode 1) and level data /l.dat ----------------
    static List<int[]> farmCol = new ArrayList<>();
    /**
     * Starts at y 1024, below page 7's table art; farmLevelFile first makes page 7 2048 tall.
     */
    static int[] farmShelf = {0, 1024, 0};

    // a piece below the hdG regions of page 7 (collection 5 in mode 1); returns its number
    static int farmPiece(int w, int h, Color c, String word) {
        // Rows wrap at 1024, with no overlap check.
        return shelfPiece(farmCol, farmShelf, 7, 1024, w, h, c, word);
    }

    /**
     * A one-element frame from collection 5.
     */
    static int[][] one(int n, int x, int y) { return new int[][]{e(5, n, x, y)}; }

    static void farmLevelFile() throws IOException {
        // Keeps the old page 7, including the shapes from bearEvent and mapFile, in its top 1024
        // rows.
        BufferedImage p7 = img(1024, 2048);
        p7.createGraphics().drawImage(pages[7], 0, 0, null);
        pages[7] = p7;
        List<int[][][]> an = new ArrayList<>();
        // Ids 0..53, each an empty frame until set.
        for (int i = 0; i < 54; i++) an.add(new int[][][]{{}});
        // 7: the places, posArray: 0..5 houses, 6 store, 7 well, 8 truck, 9 menu button, 10 where products fly, 11 animal
        // shop (moved up 35), 12 the field
        int[][] pos = {{20, 150}, {20, 300}, {20, 450}, {1100, 150}, {1100, 300}, {1100, 450}, {583, 620}, {230, 110}, {940, 640},
            {1225, 697}, {640, 690}, {20, 45}, {420, 290}};
        int[][] f7 = new int[pos.length][];
        // The places as collection-0 elements, all using number 0.
        for (int i = 0; i < pos.length; i++) f7[i] = e(0, 0, pos[i][0], pos[i][1]);
        an.set(7, new int[][][]{f7});
        // animals 0 hen, 1 sheep, 2 cow, 3 dog, 4 cat, 5 bear: frame 0 the anchor, 1 the shadow, 2..17 four steps each way
        // (0 left, 1 up, 2 right, 3 down); the bear's 9 is caught and 10..13 run
        int[] animId = {15, 20, 21, 23, 24, 25};
        int[][] size = {{40, 36}, {56, 44}, {72, 56}, {48, 40}, {40, 36}, {70, 80}};
        Color[] body = {Color.WHITE, new Color(0xE8E0D0), new Color(0x8B5A2B), new Color(0xC08040), new Color(0x606060), new Color(0x4A2A10)};
        for (int t = 0; t < 6; t++) {
            int w = size[t][0], h = size[t][1];
            // Each animal adds a body, a head a third of its size and a shadow w by 8.
            int b = farmPiece(w, h, body[t], null), head = farmPiece(w / 3, h / 3, body[t].darker(), null);
            int shadow = farmPiece(w, 8, new Color(0x305020), null);
            int[][][] fr = new int[18][][];
            fr[0] = one(0, 0, 0);
            fr[1] = one(shadow, 0, h - 4);
            for (int d = 0; d < 4; d++)
                for (int k = 0; k < 4; k++) {
                    // Head offset by direction: left -w/6, right w - w/6, otherwise w/3; up -h/6,
                    // down h - h/4, otherwise 0. The 40x36 hen facing right has its head at x 34,
                    // and the 72x56 cow facing down has it at (24, 42).
                    int hx = d == 0 ? -w / 6 : d == 2 ? w - w / 6 : w / 3, hy = d == 1 ? -h / 6 : d == 3 ? h - h / 4 : 0;
                    // Odd steps drop the body and head by 1 px.
                    fr[2 + d * 4 + k] = new int[][]{e(5, b, 0, k % 2), e(5, head, hx, hy + k % 2)};
                }
            // The bear's frame 9, otherwise its up-facing step 3, becomes its body with a red
            // band.
            if (t == 5) fr[9] = new int[][]{e(5, b, 0, 0), e(5, farmPiece(w / 2, h / 4, Color.RED, null), w / 4, 4)};
            an.set(animId[t], fr);
        }
        // 40: the cage, frame k with k bars
        int bar = farmPiece(6, 80, new Color(0x909090), null);
        int[][][] cage = new int[8][][];
        for (int k = 0; k < 8; k++) {
            cage[k] = new int[k][];
            // Frame k has k bars 11 px apart; frame 0 is empty.
            for (int i = 0; i < k; i++) cage[k][i] = e(5, bar, i * 11, 0);
        }
        an.set(40, cage);
        // 45: the products 0 mayonnaise, 1 cake, 2 strings, 3 cloth, 4 butter, 5 cheese, 6 egg, 7 wool, 8 milk, 9 bear
        Color[] prod = {new Color(0xB8B030), new Color(0xE070B0), new Color(0x8080D0), new Color(0x5050D0), new Color(0xD0A020),
            new Color(0xE08010), new Color(0xC08040), new Color(0x909090), new Color(0x50A0D0), new Color(0x4A2A10)};
        String[] pw = {"M", "C", "S", "T", "B", "K", "E", "W", "M", "B"};
        int[][][] pf = new int[10][][];
        // Products are 40x34 boxes with a letter.
        for (int i = 0; i < 10; i++) pf[i] = one(farmPiece(40, 34, prod[i], pw[i]), 0, 0);
        an.set(45, pf);
        // 46: the houses by type, and 6 the empty place
        Color[] hc = {new Color(0xC04030), new Color(0xD08030), new Color(0x7050A0), new Color(0x3070B0), new Color(0x40A0A0), new Color(0xA0A030)};
        int[][][] hf = new int[7][][];
        // The body is at y 30, with a darker roof above it.
        for (int i = 0; i < 6; i++) hf[i] = new int[][]{e(5, farmPiece(120, 80, hc[i], null), 0, 30), e(5, farmPiece(120, 30, hc[i].darker(), null), 0, 0)};
        hf[6] = one(farmPiece(120, 110, new Color(0x8A6A40), null), 0, 0);
        an.set(46, hf);
        an.set(47, new int[][][]{{e(5, farmPiece(114, 70, new Color(0x9A6030), null), 0, 20), e(5, farmPiece(114, 20, new Color(0x6A3010), null), 0, 0)}});
        an.set(48, new int[][][]{{e(5, farmPiece(120, 100, new Color(0x707070), null), 0, 30), e(5, farmPiece(80, 30, new Color(0x503020), null), 20, 0)}});
        an.set(49, new int[][][]{{e(5, farmPiece(80, 60, new Color(0x2060C0), null), 0, 20), e(5, farmPiece(30, 20, new Color(0x80C0F0), null), 50, 0)},
            one(farmPiece(44, 26, new Color(0x2060C0), null), 0, 0)});
        an.set(50, new int[][][]{one(farmPiece(40, 40, Color.GRAY, "+"), 0, 0), one(farmPiece(40, 40, new Color(0x3A9D23), "+"), 0, 0)});
        int[][][] buy = new int[6][][];
        // body[0] is the Color.WHITE constant itself, so the == test holds for the hen, whose icon
        // becomes light grey instead of white.
        for (int i = 0; i < 5; i++) buy[i] = one(farmPiece(56, 48, body[i] == Color.WHITE ? new Color(0xF0F0F0) : body[i], null), 2, 2);
        buy[5] = one(farmPiece(56, 48, new Color(0x404040), null), 2, 2);
        an.set(51, buy);
        int[][][] tuft = new int[4][][];
        // Tufts grow from 14x10 to 44x28 while their offsets shrink, which keeps every tuft
        // centred on (22, 14).
        for (int i = 0; i < 4; i++) tuft[i] = one(farmPiece(14 + 10 * i, 10 + 6 * i, new Color(0x3A9D23).darker(), null), 15 - 5 * i, 9 - 3 * i);
        an.set(52, tuft);
        an.set(53, new int[][][]{one(farmPiece(50, 50, new Color(0xB03A2E), "II"), 0, 0)});
        // 35: a box of 50x50 tiles (Loader.drawBoxFree); 36: its caption; 37: buttons, 7/8 OK and 9/10 the menu's
        Color wood = new Color(0x7A4A1E), tile = new Color(0xF2E2B8), press = new Color(0xE08A1E);
        int[][][] box = new int[11][][];
        // Here every edge piece is plain wood, unlike the menus' box, with the tile at 8.
        for (int i = 0; i < 11; i++) box[i] = one(farmPiece(50, 50, i == 8 ? tile : wood, null), 0, 0);
        an.set(35, box);
        an.set(36, new int[][][]{one(farmPiece(260, 47, wood.darker(), null), 0, 0), one(farmPiece(200, 40, wood.darker(), null), 0, 0)});
        int[][][] btn = new int[11][][];
        for (int i = 0; i < 11; i++) btn[i] = new int[][]{};
        btn[7] = one(farmPiece(158, 48, new Color(0x3A9D23), null), 0, 0);
        btn[8] = one(farmPiece(158, 48, press, null), 0, 0);
        btn[9] = one(farmPiece(300, 50, new Color(0x3A9D23), null), 0, 0);
        btn[10] = one(farmPiece(300, 50, press, null), 0, 0);
        an.set(37, btn);

        List<List<int[]>> cols = new ArrayList<>();
        // Only collection 5 holds pieces; each of the others is one 1x1 entry.
        for (int c = 0; c < 7; c++) cols.add(c == 5 ? farmCol : Collections.singletonList(new int[]{0, 0, 1, 1}));
        // 54 animations and no mosaics or items give a 130-byte header.
        layoutFile("a.l", cols, Collections.emptyList(), an, null, 1280, 752);
        // Crops page 7 to the bottom of the farm shelf; getSubimage throws if that passes 2048.
        pages[7] = pages[7].getSubimage(0, 0, 1024, farmShelf[1] + farmShelf[2]);

        // l.dat: a count, then per level its LEVEL_DATA row
        DataOutputStream d = new DataOutputStream(new FileOutputStream(OUT + "l.dat"));
        // A count, then the rows' ints, all big-endian. No row length is stored; each row here has
        // 33 values, so the file is 4 + 6 * 33 * 4 = 796 bytes. A house value of 12 means level 1,
        // type 2.
        d.writeInt(LEVEL_DATA.length);
        for (int[] row : LEVEL_DATA) for (int v : row) d.writeInt(v);
        d.close();
    }

    // per level: start money, seconds for 3 stars, for 2 stars, the limit; the money goal; 13 goals (products 0..9 brought to
    // the store, animals 0..2 on the farm); start animals 0..2; store, well, truck level; the upgrades' top level; the six
    // houses' level * 10 + type (-1 none); seconds between bears (0 none) and the cage's row
    static final int[][] LEVEL_DATA = {
        {250, 90, 150, 240, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 3, 0, 0, 2, 0, 0, 1, 1, 1, 2, 10, -1, -1, -1, -1, -1, 0, 0},
        {300, 120, 180, 300, 600, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 3, 0, 0, 1, 1, 1, 2, 10, -1, -1, -1, -1, -1, 0, 0},
        {400, 150, 240, 360, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 1, 1, 1, 3, 10, -1, -1, -1, -1, -1, 40, 0},
        {600, 180, 300, 420, 1500, 0, 0, 0, 0, 0, 0, 0, 4, 0, 1, 0, 2, 0, 2, 1, 0, 1, 1, 1, 3, 10, 12, -1, 2, -1, -1, 35, 1},
        {800, 240, 360, 540, 3000, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 0, 1, 1, 1, 4, 10, 12, 14, 2, 3, -1, 30, 1},
        {1000, 300, 420, 600, 8000, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 2, 1, 1, 2, 1, 1, 4, 10, 12, 14, 2, 3, 5, 30, 2}};

    static final String[][] FARM_STRINGS = {
        {"T88", "Start again", "Neu starten"}, {"T89", "To the map", "Zur Karte"},
        {"T90", "Level complete!", "Level geschafft!"}, {"T91", "Time is up", "Die Zeit ist um"}, {"T92", "OK", "OK"},
        {"T93", "The well is empty: tap it to fill it.", "Der Brunnen ist leer: tippe ihn an."},
        {"T94", "The store is full: send the truck.", "Der Speicher ist voll: schicke den Laster."},
        {"T95", "Upgrade for", "Ausbauen f\u00fcr"}, {"T96", "Yes", "Ja"}, {"T97", "No", "Nein"}, {"T98", "Level", "Level"},
        {"T99", "Score", "Punkte"}, {"T100", "Unlock the cat and the dog in the shop.", "Schalte Katze und Hund im Laden frei."},
        {"T101", "Animal cards buy animals at half price.", "Tierkarten kaufen Tiere zum halben Preis."},
        {"T102", "Sell", "Verkaufen"}, {"T103", "Endless mode", "Endlos-Modus"}};

    public static void main(String[] a) throws Exception {
        // Set before the first AWT call, so fonts and images work without a display.
        System.setProperty("java.awt.headless", "true");
        // bearEvent must come after atlases and before menuFile, so that its page-2 regions are in
        // used2; mapFile needs menuFile's col2 and animation 4.
        atlases();
        bearEvent();
        menuFile();
        mapFile();
        pandaArt();
        farmLevelFile();
        // Page 0 is saved as back.png and every other page i as the letter 'a' + i, so page 2 is
        // c.png and page 9 is j.png; no a.png is made.
        for (int i = 0; i < 10; i++) save(pages[i], "img/" + (i == 0 ? "back" : "" + (char) ('a' + i)) + ".png");
        for (int i = 0; i < 3; i++) save(dop[i], "img/d" + i + ".png");
        // The same 1024x602 as collection 1's backdrop: sky in the top 300 rows and grass in the
        // other 302.
        BufferedImage mb = img(1024, 602);
        Graphics2D g = gr(mb);
        g.setColor(new Color(0x8CC8F0)); g.fillRect(0, 0, 1024, 300);
        g.setColor(new Color(0x6DB04A)); g.fillRect(0, 300, 1024, 302);
        save(mb, "img/menuback.png");
        BufferedImage sd = img(320, 420);
        shape(gr(sd), 0, 0, 320, 420, new Color(0xF2E2B8), null);
        save(sd, "img/shopdial.png");
        int[] sizes = {24, 20, 22, 13, 18};
        // Font i uses sizes[i]: 24, 20, 22, 13 and 18.
        for (int i = 0; i < 5; i++) { new File(OUT + "font/" + i).mkdirs(); font(i, sizes[i]); }
        new File(OUT + "lang").mkdirs();
        for (int l = 1; l <= 2; l++) {
            StringBuilder s = new StringBuilder();
            for (String[] r : STRINGS) s.append(r[0]).append(": ").append(r[l]).append("\r\n");
            // Writes the base tables, replacing any from an earlier run; the appends below follow
            // in this order.
            text(l == 1 ? "lang/text_en" : "lang/text_de", s.toString());
        }
        appendStrings(FARM_STRINGS);
        appendStrings(PUSH_STRINGS);
        bearStrings();
        appendStrings(PURCHASE_STRINGS);
        text("rsu", "MIDlet-Name: Farm\r\nMIDlet-Vendor: Farm\r\nMIDlet-Version: 1.0\r\n");
        // boards writes its text files here, and text() makes no folders.
        new File(OUT + "doski").mkdirs();
        boards();
        // Runs last, as it starts an outside program for each missing sound file.
        sounds();
    }
}
