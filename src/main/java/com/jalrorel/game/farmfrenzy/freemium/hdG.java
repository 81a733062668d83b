/*
 * Holds fixed texture-atlas regions as public static int arrays for other code to index. Each
 * region is five ints, [page,x,y,w,h]: an atlas page index from 0 to 9, then a pixel rectangle on
 * that page. Two-dimensional arrays list several such regions, indexed from 0. There are no
 * methods and no other state. The arrays are handed out by reference, so writing into one changes
 * what every reader sees.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Final, with only static fields, so it serves as a namespace for the region tables.
 */
public final class hdG {

    // Menu element regions: [page,x,y,w,h]
    public static final int[][] panelIcons = new int[][] {
        { 5, 945, 884, 78, 78 },
        { 6, 934, 578, 78, 78 },
        { 5, 945, 180, 78, 78 },
        { 5, 881, 511, 78, 78 },
        { 6, 944, 185, 78, 78 }
    };

    /**
     * iKnopa (page 1) and iKnopaS (page 3) are both 172x61. iPolosaSin and iPolosaSer (page 9) are
     * both 99x28. iZzz and iSss are both 96x93. Each pair can be swapped without changing the
     * drawn size.
     */
    public static final int[] iArt = new int[] { 1, 344, 2, 166, 90 };
    public static final int[] iPodlog = new int[] { 1, 449, 191, 62, 62 };
    public static final int[] iKnopa = new int[] { 1, 274, 194, 172, 61 };
    public static final int[] iMedal = new int[] { 1, 142, 231, 26, 24 };
    public static final int[] iPolosaSin = new int[] { 1, 171, 227, 99, 28 };
    public static final int[] iZzz = new int[] { 1, 415, 95, 96, 93 };
    /**
     * Page-2 single regions. iLC_Arrow and iLC_NoADS sit next to each other near y=463.
     */
    public static final int[] iIscho = new int[] { 2, 942, 440, 81, 70 };
    public static final int[] iKorKnop = new int[] { 2, 443, 361, 99, 38 };
    public static final int[] iLC_Arrow = new int[] { 2, 732, 464, 47, 46 };
    public static final int[] iLC_NoADS = new int[] { 2, 784, 463, 60, 48 };
    /**
     * Page-3 regions begin here. Im_uniBox is the only 256x256 square among them.
     */
    public static final int[] Im_trial_text_back = new int[] { 3, 1, 547, 395, 302 };
    public static final int[] Im_bset = new int[] { 3, 0, 850, 221, 147 };
    public static final int[] Im_uniBox = new int[] { 3, 399, 517, 256, 256 };
    /**
     * Im_btf_h and Im_btf have four entries each and match by index. Im_btf_h frames are 80x66 and
     * Im_btf frames are 80x71, so switching between them at the same index changes the height by
     * 5.
     */
    public static final int[][] Im_btf_h = new int[][] {
        { 3, 658, 646, 80, 66 },
        { 3, 658, 506, 80, 66 },
        { 3, 944, 74, 80, 66 },
        { 3, 735, 510, 80, 66 }
    };

    public static final int[][] Im_btf = new int[][] {
        { 3, 658, 573, 80, 71 },
        { 3, 735, 436, 80, 71 },
        { 3, 944, 0, 80, 71 },
        { 3, 658, 712, 80, 71 }
    };

    /**
     * Same 172x61 size as iKnopa on page 1.
     */
    public static final int[] iKnopaS = new int[] { 3, 399, 777, 172, 61 };
    public static final int[] iRuletVbank = new int[] { 3, 854, 536, 167, 301 };
    /**
     * Six 130x114 cells. From index 1 on they share y=841, with x stepping by 134 (355, 489, 623,
     * 757, 891). Index 0 lies apart at (226,908).
     */
    public static final int[][] iPipki = new int[][] {
        { 3, 226, 908, 130, 114 },
        { 3, 355, 841, 130, 114 },
        { 3, 489, 841, 130, 114 },
        { 3, 623, 841, 130, 114 },
        { 3, 757, 841, 130, 114 },
        { 3, 891, 841, 130, 114 }
    };

    /**
     * This page-4 strip is packed left to right along y=977 with a 4-pixel gap, each x being the
     * previous x + width + 4. Examples: Im_hourglass_shadow at 2+210+4=216, then Im_hourglass at
     * 216+38+4=258. The chain runs on to Im_bar_bady, which ends at 769+228=997.
     */
    public static final int[] Im_knopi = new int[] { 4, 2, 977, 210, 45 };
    public static final int[] Im_hourglass_shadow = new int[] { 4, 216, 977, 38, 43 };
    public static final int[] Im_hourglass = new int[] { 4, 258, 977, 38, 43 };
    public static final int[] Im_pigg_res = new int[] { 4, 300, 977, 42, 43 };
    /**
     * The three redButton variants share 137x38, at x 346, 487 and 628 (141 apart).
     * Im_RedButtonPressed on page 5 is a different size, 110x31.
     */
    public static final int[] Im_redButton = new int[] { 4, 346, 977, 137, 38 };
    public static final int[] Im_redButton2 = new int[] { 4, 487, 977, 137, 38 };
    public static final int[] Im_redButton_ = new int[] { 4, 628, 977, 137, 38 };
    public static final int[] Im_bar_bady = new int[] { 4, 769, 977, 228, 33 };
    public static final int[] Im_AddMoney = new int[] { 4, 982, 481, 35, 34 };
    public static final int[] Im_bx = new int[] { 4, 1004, 2, 19, 19 };
    public static final int[] Im_help = new int[] { 4, 972, 345, 38, 38 };
    public static final int[] Im_notifier = new int[] { 4, 972, 386, 37, 37 };
    public static final int[] Im_poloska = new int[] { 4, 1009, 264, 1, 32 };
    public static final int[] Im_red_triangle = new int[] { 4, 980, 426, 42, 53 };
    public static final int[] Im_small = new int[] { 4, 972, 305, 27, 38 };
    public static final int[] Im_arrowN = new int[] { 4, 963, 713, 46, 22 };
    public static final int[] Im_arrowV = new int[] { 4, 963, 738, 46, 22 };
    public static final int[] Im_circle_2 = new int[] { 4, 982, 518, 26, 26 };
    public static final int[] Im_circle_3 = new int[] { 4, 1005, 24, 17, 18 };
    /**
     * The pressed and normal DisableADS regions differ only in position, both 35x32. Im_k_blue and
     * Im_k_blue_tap below are both 54x54, stacked 57 pixels apart (763 and 820).
     */
    public static final int[] Im_DisableADS_start_pressed = new int[] { 4, 982, 547, 35, 32 };
    public static final int[] Im_DisableADS_start = new int[] { 4, 942, 576, 35, 32 };
    public static final int[] Im_k_blue = new int[] { 4, 963, 763, 54, 54 };
    public static final int[] Im_k_blue_tap = new int[] { 4, 963, 820, 54, 54 };
    public static final int[] Im_plus = new int[] { 4, 1005, 45, 16, 16 };
    public static final int[] Im_str = new int[] { 4, 942, 610, 49, 54 };
    public static final int[] Im_x2 = new int[] { 4, 950, 877, 57, 59 };
    /**
     * Page-5 regions, mostly packed into the right-hand column from x=880 upward.
     */
    public static final int[] Im_b1 = new int[] { 5, 886, 196, 55, 62 };
    public static final int[] Im_backTile = new int[] { 5, 910, 656, 100, 100 };
    public static final int[] Im_big_star = new int[] { 5, 886, 132, 64, 62 };
    public static final int[] Im_birka = new int[] { 5, 958, 464, 65, 65 };
    public static final int[] Im_catDogUnlock = new int[] { 5, 941, 387, 59, 78 };
    public static final int[] Im_circle_1 = new int[] { 5, 957, 759, 59, 61 };
    public static final int[] Im_mx2 = new int[] { 5, 884, 878, 58, 57 };
    public static final int[] Im_online = new int[] { 5, 910, 607, 102, 46 };
    public static final int[] Im_RedButtonPressed = new int[] { 5, 913, 964, 110, 31 };
    public static final int[] Im_rl = new int[] { 5, 952, 132, 70, 6 };
    public static final int[] Im_t = new int[] { 5, 973, 823, 50, 59 };
    public static final int[] Im_vip = new int[] { 5, 959, 154, 64, 24 };
    public static final int[] Im_x4 = new int[] { 5, 964, 535, 58, 57 };
    /**
     * Page-6 regions, also in the right-hand column.
     */
    public static final int[] Im_k = new int[] { 6, 880, 121, 66, 59 };
    public static final int[] Im_x8 = new int[] { 6, 951, 801, 58, 58 };
    public static final int[] Im_kards = new int[] { 6, 961, 467, 62, 58 };
    public static final int[] Im_Kard = new int[] { 6, 910, 259, 94, 94 };
    public static final int[] Im_vetki = new int[] { 6, 892, 693, 110, 100 };
    /**
     * Both trial buttons are 194x134 and lie side by side at y=884: 297+194+4 gives 495.
     */
    public static final int[] Im_trial_button = new int[] { 7, 297, 884, 194, 134 };
    public static final int[] Im_trial_button_ = new int[] { 7, 495, 884, 194, 134 };
    public static final int[] Im_pigg_wind = new int[] { 7, 693, 884, 106, 112 };
    /**
     * Each Im_ive*_na matches its Im_ive* in size: ive2 97x103, ive1 92x91, ive0 79x85. Their
     * positions differ, e.g. ive1_na at y=846 and ive1 at y=830.
     */
    public static final int[] Im_ive2_na = new int[] { 7, 803, 884, 97, 103 };
    public static final int[] Im_ive2 = new int[] { 7, 904, 884, 97, 103 };
    public static final int[] Im_ive1_na = new int[] { 8, 204, 846, 92, 91 };
    public static final int[] Im_ive1 = new int[] { 8, 320, 830, 92, 91 };
    public static final int[] Im_ive0_na = new int[] { 8, 942, 231, 79, 85 };
    public static final int[] Im_ive0 = new int[] { 8, 942, 2, 79, 85 };
    public static final int[] Im_stars = new int[] { 8, 917, 976, 105, 47 };
    /**
     * Im_barEventFull and Im_barEvent are both 310x38. Im_bar_full, at 228x33, matches Im_bar_bady
     * on page 4.
     */
    public static final int[] Im_barEventFull = new int[] { 8, 1, 986, 310, 38 };
    public static final int[] Im_barEvent = new int[] { 8, 400, 983, 310, 38 };
    public static final int[] Im_uho = new int[] { 8, 517, 826, 140, 145 };
    public static final int[] Im_ve2 = new int[] { 8, 713, 929, 89, 94 };
    public static final int[] Im_ve0 = new int[] { 8, 806, 929, 83, 94 };
    public static final int[] Im_ve1 = new int[] { 8, 418, 827, 94, 94 };
    public static final int[] Im_bar_full = new int[] { 8, 286, 946, 228, 33 };
    public static final int[] Im_cat = new int[] { 8, 663, 824, 110, 100 };
    public static final int[] Im_dog = new int[] { 8, 779, 824, 110, 100 };
    public static final int[] Im_trial_cat = new int[] { 8, 897, 820, 125, 148 };
    /**
     * Page-9 regions begin here.
     */
    public static final int[] Im_b3 = new int[] { 9, 867, 465, 66, 70 };
    public static final int[] Im_b2 = new int[] { 9, 952, 465, 70, 65 };
    /**
     * Im_barS and Im_barG are both 258x31.
     */
    public static final int[] Im_barS = new int[] { 9, 1, 891, 258, 31 };
    public static final int[] Im_barG = new int[] { 9, 191, 755, 258, 31 };
    public static final int[] Im_help_collage = new int[] { 9, 489, 830, 531, 191 };
    /**
     * The three RemoveADs variants are all 420x32. The first two are stacked at x=1, at y 925 and
     * 960 (925+32+3).
     */
    public static final int[] Im_RemoveADs = new int[] { 9, 1, 925, 420, 32 };
    public static final int[] Im_RemoveADsPressed = new int[] { 9, 1, 960, 420, 32 };
    public static final int[] Im_RemoveADs_ = new int[] { 9, 455, 749, 420, 32 };
    /**
     * iEN and iXlop share 57x60. iGalka, iPla1 and iPla2 share 85x86.
     */
    public static final int[] iEN = new int[] { 9, 966, 272, 57, 60 };
    public static final int[] iGalka = new int[] { 9, 938, 1, 85, 86 };
    public static final int[] iGalka1 = new int[] { 9, 977, 185, 46, 40 };
    public static final int[] iXlop = new int[] { 9, 867, 542, 57, 60 };
    public static final int[] iLampa = new int[] { 9, 959, 228, 42, 40 };
    public static final int[] iPla1 = new int[] { 9, 937, 736, 85, 86 };
    public static final int[] iPla2 = new int[] { 9, 937, 539, 85, 86 };
    public static final int[] iPolosaSer = new int[] { 9, 1, 995, 99, 28 };
    public static final int[] iSss = new int[] { 9, 927, 90, 96, 93 };
    public static final int[] iZamok = new int[] { 9, 1004, 228, 19, 23 };

    // Animation regions: [page,x,y,w,h]
    public static final int[][] jdfMenuAnim = new int[][] {
        { 0, 1, 1, 254, 254 },
        { 0, 257, 1, 254, 254 },
        { 0, 513, 1, 254, 254 },
        { 0, 769, 1, 254, 254 },
        { 0, 1, 257, 254, 254 },
        { 0, 257, 257, 254, 254 },
        { 0, 513, 257, 254, 254 },
        { 0, 769, 257, 254, 254 },
        { 0, 1, 513, 254, 254 },
        { 0, 1, 769, 254, 254 }
    };

    /**
     * Page-0 regions placed around the jdfMenuAnim frames. Frames 0–7 fill two rows of four
     * 254x254 cells at x = 1, 257, 513, 769. Frames 8 and 9 use only the first column, at y=513
     * and y=769.
     */
    public static final int[] Im_menuJDF = new int[] { 0, 790, 626, 191, 152 };
    public static final int[] Im_mapJDF = new int[] { 0, 790, 780, 192, 152 };
    public static final int[] Im_winJDF = new int[] { 0, 257, 666, 530, 270 };
    public static final int[] Im_monJDF = new int[] { 0, 989, 939, 26, 26 };
    public static final int[] Im_cryJDF = new int[] { 0, 950, 938, 26, 26 };
    /**
     * Page-2 counterparts of the JDF menu and win regions, with slightly different sizes: menu
     * 179x157 against 191x152, win 520x259 against 530x270.
     */
    public static final int[] Im_menuAVR = new int[] { 2, 0, 263, 179, 157 };
    public static final int[] Im_winAVR = new int[] { 2, 0, 0, 520, 259 };

    /**
     * Two page-2 regions of very different size, 35x50 and 208x134.
     */
    public static final int[][] crossAnim = new int[][] {
        { 2, 920, 0, 35, 50 },
        { 2, 708, 0, 208, 134 }
    };

    /**
     * Six frames whose page changes inside the array: 0 for the first two, 1 for the rest. Each
     * frame must be read with its own page. The size grows from 148x111 to 308x271 in the last
     * three.
     */
    public static final int[][] boomAnim = new int[][] {
        { 0, 778, 513, 148, 111 },
        { 0, 257, 513, 188, 151 },
        { 1, 1, 780, 242, 205 },
        { 1, 1, 1, 308, 271 },
        { 1, 311, 1, 308, 271 },
        { 1, 621, 1, 308, 271 }
    };

    /**
     * Frame sizes rise to 310x261 at indices 3 and 4, then drop back to 290x241. Only index 0 is
     * on page 0.
     */
    public static final int[][] smashAnim = new int[][] {
        { 0, 447, 513, 184, 135 },
        { 1, 245, 780, 250, 201 },
        { 1, 625, 274, 290, 241 },
        { 1, 1, 274, 310, 261 },
        { 1, 313, 274, 310, 261 },
        { 1, 1, 537, 290, 241 }
    };

    /**
     * Frame sizes peak at 243x216 at indices 3 and 4, then return to 207x180, the same size as
     * index 2.
     */
    public static final int[][] powAnim = new int[][] {
        { 0, 928, 513, 83, 56 },
        { 0, 633, 513, 143, 116 },
        { 1, 706, 780, 207, 180 },
        { 1, 293, 537, 243, 216 },
        { 1, 538, 537, 243, 216 },
        { 1, 497, 780, 207, 180 }
    };

    /**
     * A 358x358 square, the largest single region on page 2.
     */
    public static final int[] iKoleso = new int[] { 2, 663, 151, 358, 358 };
    public static final int[] iLC_Dudka = new int[] { 2, 574, 0, 132, 118 };
    public static final int[] iPlashkaGus = new int[] { 2, 183, 264, 239, 123 };
    public static final int[] iZelStrel = new int[] { 2, 426, 264, 36, 47 };
    /**
     * Both are 237x74 and sit side by side on page 0 at y=944: x 258 and 501, which is 258+237+6.
     */
    public static final int[] iLC_Gknop = new int[] { 0, 258, 944, 237, 74 };
    public static final int[] iLC_Sknop = new int[] { 0, 501, 944, 237, 74 };

    /**
     * Rows hold four ints with no page slot, unlike every other table here. They do not follow the
     * [page,x,y,w,h] layout, and index 4 is out of range.
     */
    public static final int[][] iKorovi = new int[][] { { 0, 218, 325, 376 }, { 327, 218, 331, 349 } };

}
