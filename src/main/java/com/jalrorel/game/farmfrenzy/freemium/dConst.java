/*
 * Holds a large set of public static int values that the rest of the program reads by name, plus
 * one final int. Every field except COLOR_BACKROUND can be reassigned, and Init rewrites a chosen
 * subset in place. Most fields in that subset become about one and a half times their declared
 * value through an add-and-shift, and the rest are overwritten with fixed numbers. Code that reads
 * a field sees the declared value before Init runs and the altered value afterwards, so Init must
 * run before those reads for the altered set to apply. Fields Init never assigns keep their
 * declared values for the life of the program.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Declared final, so it cannot be subclassed; it has no instance fields and is used only through
 * its static members.
 */
final public class dConst
{
    /**
     * CS_NUM_28 sits apart from the numbered run below it; Init never assigns it, so it stays 55.
     */
    public  static int CS_NUM_28 = 55;
    /**
     * This is the only final field in the class. As a static final int set from a literal, it is a
     * compile-time constant that javac copies into the classes that read it. Init cannot change
     * it, and after editing it those readers must be recompiled.
     */
    public  static final int COLOR_BACKROUND = 0x8DD5F7;
    

    /**
     * Init assigns none of CS_NUM_00 through CS_NUM_34, so each keeps the value written here
     * whether or not Init has run.
     */
    public static int CS_NUM_00 = 120; 
    public static int CS_NUM_01 = 110;
    public static int CS_NUM_02 = 44;
    public static int CS_NUM_03 = 37;
    public static int CS_NUM_04 = 135;
    /**
     * Several values here are negative, such as this one and CS_NUM_08, CS_NUM_13, CS_NUM_23 and
     * CS_NUM_29. Init scales none of these, so their declared values hold throughout.
     */
    public static int CS_NUM_05 = -50;
    public static int CS_NUM_06 = 80;
    public static int CS_NUM_07 = 10;
    public static int CS_NUM_08 = -20;
    public static int CS_NUM_09 = 125;

    public static int CS_NUM_10 = 40;
    public static int CS_NUM_11 = 70;
    public static int CS_NUM_12 = 40;
    public static int CS_NUM_13 = -65;
    public static int CS_NUM_14 = 140;
    public static int CS_NUM_15 = 40;
    public static int CS_NUM_16 = 30;
    public static int CS_NUM_17 = 120;
    public static int CS_NUM_18 = 130;
    public static int CS_NUM_19 = 128;

    public static int CS_NUM_20 = 45;
    public static int CS_NUM_21 = 140;
    public static int CS_NUM_22 = 45;
    public static int CS_NUM_23 = -10;
    public static int CS_NUM_24 = 50;
    public static int CS_NUM_25 = 104;
    public static int CS_NUM_26 = 10;
    public static int CS_NUM_27 = 115;
    public static int CS_NUM_29 = -44;

    public static int CS_NUM_30 = 19;
    public static int CS_NUM_31 = -25;
    public static int CS_NUM_32 = 74;
    public static int CS_NUM_33 = 80;
    public static int CS_NUM_34 = 80;
    /**
     * From CS_NUM_35 on, Init starts changing values: it turns CS_NUM_35 into 37 and CS_NUM_36
     * into 30, but it leaves this CS_NUM_37 at 25.
     */
    public static int CS_NUM_35 = 25;
    public static int CS_NUM_36 = 20;
    public static int CS_NUM_37 = 25;
    public static int CS_NUM_38 = 160;
    public static int CS_NUM_39 = 440;

    public static int CS_NUM_40 = 280;
    public static int CS_NUM_41 = 50;
    public static int CS_NUM_42 = 30;
    public static int CS_NUM_43 = 60;
    public static int CS_NUM_44 = 52;
    public static int CS_NUM_45 = 18;
    public static int CS_NUM_46 = 9;
    public static int CS_NUM_47 = 44;
    public static int CS_NUM_48 = 22;
    public static int CS_NUM_49 = 60;

    public static int CS_NUM_50 = 46;
    public static int CS_NUM_51 = 40;
    public static int CS_NUM_52 = 20;
    public static int CS_NUM_53 = 60;
    public static int CS_NUM_54 = 75;
    public static int CS_NUM_55 = 16;
    public static int CS_NUM_56 = 40;
    public static int CS_NUM_57 = 11;
    public static int CS_NUM_58 = 74;
    public static int CS_NUM_59 = 93;

    public static int CS_NUM_60 = 10;
    public static int CS_NUM_61 = 10;
    public static int CS_NUM_62 = 47;
    public static int CS_NUM_63 = 160;
    public static int CS_NUM_64 = 11;
    public static int CS_NUM_65 = 10;
    public static int CS_NUM_66 = 30;
    public static int CS_NUM_67 = 136;
    public static int CS_NUM_68 = 43;
    public static int CS_NUM_69 = 8;
    
    public static int CS_NUM_70 = 35;
    public static int CS_NUM_71 = 28;
    
    /**
     * CS_NUM_72 through CS_NUM_79 are never assigned by Init.
     */
    public static int CS_NUM_72 = 752;
    public static int CS_NUM_73 = 752;
    public static int CS_NUM_74 = 315;
    public static int CS_NUM_75 = 284;
    public static int CS_NUM_76 = 754;
    public static int CS_NUM_77 = 184;
    public static int CS_NUM_78 = 284;
    public static int CS_NUM_79 = 265;

    /**
     * In this run Init scales CS_NUM_81 and replaces CS_NUM_82 through CS_NUM_89 with fixed
     * numbers, while CS_NUM_80 keeps its declared 54.
     */
    public static int CS_NUM_80 = 54;
    public static int CS_NUM_81 = 36;
    public static int CS_NUM_82 = 17;
    public static int CS_NUM_83 = 75;
    public static int CS_NUM_84 = 250;
    public static int CS_NUM_85 = 80;
    public static int CS_NUM_86 = 36;
    public static int CS_NUM_87 = 80;
    public static int CS_NUM_88 = 64;
    public static int CS_NUM_89 = 80;

    public static int CS_NUM_90 = 300;
    public static int CS_NUM_91 = 140;
    public static int CS_NUM_92 = 15;
    public static int CS_NUM_93 = 215;
    public static int CS_NUM_94 = 40;
    public static int CS_NUM_95 = 70;
    public static int CS_NUM_96 = 30;
    public static int CS_NUM_97 = 35;
    public static int CS_NUM_98 = 300;
    public static int CS_NUM_99 = 200;

	public static int CS_NUM_100 = 50;
	public static int CS_NUM_101 = 45;
	public static int CS_NUM_102 = 200;
	public static int CS_NUM_103 = 25;
	public static int CS_NUM_104 = 5;
	public static int CS_NUM_105 = 350;
	public static int CS_NUM_106 = 250;
	public static int CS_NUM_107 = 35;
	public static int CS_NUM_108 = 60;
	public static int CS_NUM_109 = 20;

	public static int CS_NUM_110 = 20;
	public static int CS_NUM_111 = 80;
	public static int CS_NUM_112 = 140;
	public static int CS_NUM_113 = 5;
	public static int CS_NUM_114 = 170;	
	public static int CS_NUM_115 = 80;
	public static int CS_NUM_116 = 205;
	public static int CS_NUM_117 = 30;
	public static int CS_NUM_118 = 20;
	public static int CS_NUM_119 = 138;
	
	public static int CS_NUM_120 = 40;
	public static int CS_NUM_121 = -4;
	public static int CS_NUM_122 = 500;
	public static int CS_NUM_123 = 330;
	public static int CS_NUM_124 = 40;
	public static int CS_NUM_125 = 270;
	public static int CS_NUM_126 = 170;
	public static int CS_NUM_127 = 21;
	public static int CS_NUM_128 = 73;
	public static int CS_NUM_129 = 360;
	
	public static int CS_NUM_130 = 145;
	public static int CS_NUM_131 = 0;
	public static int CS_NUM_132 = 64;
	public static int CS_NUM_133 = 36;
	public static int CS_NUM_134 = 95;
	public static int CS_NUM_135 = 200;
	public static int CS_NUM_136 = 8;
	public static int CS_NUM_137 = 300;
	public static int CS_NUM_138 = 240;
	public static int CS_NUM_139 = 360;
	
	public static int CS_NUM_140 = 275;
	public static int CS_NUM_141 = 40;
	public static int CS_NUM_142 = 106;
	public static int CS_NUM_143 = 70;
	public static int CS_NUM_144 = 40;
	public static int CS_NUM_145 = 141;
	public static int CS_NUM_146 = 176;
	/**
	 * CS_NUM_147, CS_NUM_208 and CS_NUM_286 share the value 1280, but only CS_NUM_147 is scaled by
	 * Init. The other two stay at 1280, so after Init the three no longer match.
	 */
	public static int CS_NUM_147 = 1280;
	public static int CS_NUM_148 = 350;
	public static int CS_NUM_149 = 250;
	
	public static int CS_NUM_150 = 20;
	public static int CS_NUM_151 = 260;
	public static int CS_NUM_152 = 127;
	public static int CS_NUM_153 = 35;
	public static int CS_NUM_154 = 20;
	public static int CS_NUM_155 = 5;
	public static int CS_NUM_156 = 140;
	public static int CS_NUM_157 = 0;
	public static int CS_NUM_158 = 35;
	public static int CS_NUM_159 = 230;
	
	public static int CS_NUM_160 = 2;
	public static int CS_NUM_161 = 300;
	public static int CS_NUM_162 = 150;
	public static int CS_NUM_163 = 30;
	public static int CS_NUM_164 = 260;
	public static int CS_NUM_165 = 5;
	/**
	 * Init does not assign CS_NUM_166, unlike its neighbours, so it stays 360. CS_NUM_129 and
	 * CS_NUM_139, also declared 360, grow to 540.
	 */
	public static int CS_NUM_166 = 360;
	public static int CS_NUM_167 = 62;
	public static int CS_NUM_168 = 74;
	public static int CS_NUM_169 = 96;
	
	public static int CS_NUM_170 = 63;
	public static int CS_NUM_171 = 20;
	public static int CS_NUM_172 = 82;
	public static int CS_NUM_173 = 21;
	public static int CS_NUM_174 = 10;
	public static int CS_NUM_175 = 185;
	public static int CS_NUM_176 = 42;
	public static int CS_NUM_177 = 45;
	public static int CS_NUM_178 = 28;
	public static int CS_NUM_179 = 250;
	
	public static int CS_NUM_180 = 40;
	public static int CS_NUM_181 = 60;
	public static int CS_NUM_182 = 222;
	public static int CS_NUM_183 = 30;
	public static int CS_NUM_184 = 20;
	public static int CS_NUM_185 = 4;
	public static int CS_NUM_186 = 44;
	public static int CS_NUM_187 = 28;
	public static int CS_NUM_188 = 215;
	public static int CS_NUM_189 = 266;
	
	public static int CS_NUM_190 = 160;
	public static int CS_NUM_191 = 35;
	public static int CS_NUM_192 = 62;
	public static int CS_NUM_193 = 20;
	public static int CS_NUM_194 = 5;
	public static int CS_NUM_195 = 22;
	public static int CS_NUM_196 = 55;
	public static int CS_NUM_197 = 39;
	public static int CS_NUM_198 = 250;
	public static int CS_NUM_199 = 20;
	
	public static int CS_NUM_200 = 60;
	public static int CS_NUM_201 = 240;
	/**
	 * The declared 170 is seen only until Init runs, because Init's first statement overwrites
	 * this field with CS_NUM_201's unscaled value of 240.
	 */
	public static int CS_NUM_201old = 170;
	public static int CS_NUM_202 = 30;
	public static int CS_NUM_203 = 26;
	public static int CS_NUM_204 = 45;
	public static int CS_NUM_205 = 5;
	public static int CS_NUM_206 = 220;
	public static int CS_NUM_207 = 22;
	public static int CS_NUM_208 = 1280;
	
	/**
	 * CS_NUM_209 to CS_NUM_212 hold 2, 4, 8 and 16, each twice the one before, and Init leaves all
	 * four alone. CS_NUM_214, declared 256, becomes 384.
	 */
	public static int CS_NUM_209 = 2;
	public static int CS_NUM_210 = 4;
	public static int CS_NUM_211 = 8;
	public static int CS_NUM_212 = 16;
	public static int CS_NUM_213 = 0;
	public static int CS_NUM_214 = 256;
	public static int CS_NUM_215 = 70;
	public static int CS_NUM_216 = 110;
	public static int CS_NUM_217 = 140;
	public static int CS_NUM_218 = 30;
	
	public static int CS_NUM_219 = 433;
	public static int CS_NUM_220 = 115;
	public static int CS_NUM_221 = 75;
	public static int CS_NUM_222 = 45;
	public static int CS_NUM_223 = 45;
	public static int CS_NUM_224 = 285;
	public static int CS_NUM_225 = 15;
	public static int CS_NUM_226 = 40;
	public static int CS_NUM_227 = 15;
	public static int CS_NUM_228 = 75;
	public static int CS_NUM_229 = 15;
	
	public static int CS_NUM_230 = 50;
	public static int CS_NUM_231 = 9;
	public static int CS_NUM_232 = 2;
	public static int CS_NUM_233 = 40;
	public static int CS_NUM_234 = 5;
	public static int CS_NUM_235 = 30;
	public static int CS_NUM_236 = 5;
	public static int CS_NUM_237 = 260;
	public static int CS_NUM_238 = 5;
	public static int CS_NUM_239 = 10;
	
	public static int CS_NUM_240 = 10;
	public static int CS_NUM_241 = 250;
	public static int CS_NUM_242 = 70;
	public static int CS_NUM_243 = 36;
	public static int CS_NUM_244 = 190;
	public static int CS_NUM_245 = 20;
	public static int CS_NUM_246 = 40;
	public static int CS_NUM_247 = 20;
	public static int CS_NUM_248 = 7;
	public static int CS_NUM_249 = 13;
	
	public static int CS_NUM_250 = 23;
	public static int CS_NUM_251 = 11;
	public static int CS_NUM_252 = 41;
	public static int CS_NUM_253 = 6;
	public static int CS_NUM_254 = 300;
	public static int CS_NUM_255 = 25;
	public static int CS_NUM_256 = 50;
	public static int CS_NUM_257 = 22;
	public static int CS_NUM_258 = 44;
	public static int CS_NUM_259 = 1;
	
	public static int CS_NUM_260 = 5;
	/**
	 * Init does not assign CS_NUM_261, so it stays 9999.
	 */
	public static int CS_NUM_261 = 9999;
	public static int CS_NUM_262 = 20;
	public static int CS_NUM_263 = 5;
	public static int CS_NUM_264 = -30;
	public static int CS_NUM_265 = 300;
	public static int CS_NUM_266 = 250;
	public static int CS_NUM_267 = 25;
	public static int CS_NUM_268 = 205;
	public static int CS_NUM_269 = 60;
	
	public static int CS_NUM_270 = 30;
	public static int CS_NUM_271 = 70;
	public static int CS_NUM_272 = 15;
	public static int CS_NUM_273 = 185;
	public static int CS_NUM_274 = 150;
	public static int CS_NUM_275 = 110;
	public static int CS_NUM_276 = 80;
	public static int CS_NUM_277 = 91;
	public static int CS_NUM_278 = 66;
	public static int CS_NUM_279 = 80;

	public static int CS_NUM_280 = 35;
	public static int CS_NUM_281 = 2;
	public static int CS_NUM_282 = 35;
	public static int CS_NUM_283 = 100;
	public static int CS_NUM_284 = 260;
	public static int CS_NUM_285 = 10;
	public static int CS_NUM_286 = 1280;
	public static int CS_NUM_287 = 27;
	public static int CS_NUM_288 = 1;
	public static int CS_NUM_289 = 102;
	
	public static int CS_NUM_290 = -77;
	public static int CS_NUM_291 = 120;
	public static int CS_NUM_292 = 260;
	public static int CS_NUM_293 = 550;
	public static int CS_NUM_294 = 340;
	public static int CS_NUM_295 = 900;
	public static int CS_NUM_296 = 55;
	public static int CS_NUM_297 = 140;
	public static int CS_NUM_298 = 60;
	public static int CS_NUM_299 = 122;	
	
	public static int CS_NUM_300 = 120;
	public static int CS_NUM_301 = 95;
	/**
	 * CS_NUM_301_ and CS_NUM_302_ are separate fields from CS_NUM_301 and CS_NUM_302. Init sets
	 * the underscore ones to 225 and 100 and leaves the plain ones at 95 and 40.
	 */
	public static int CS_NUM_301_ = 150;
	public static int CS_NUM_302 = 40;
	public static int CS_NUM_302_ = 80;
	public static int CS_NUM_303 = 718;
	public static int CS_NUM_304 = 301;
	public static int CS_NUM_305 = 61;
	public static int CS_NUM_306 = 70;
	public static int CS_NUM_307 = 595;
	public static int CS_NUM_308 = 231;
	public static int CS_NUM_309 = 30;
	
	public static int CS_NUM_310 = 15;
	public static int CS_NUM_311 = 12;
	public static int CS_NUM_312 = 95;
	public static int CS_NUM_313 = -30;
	public static int CS_NUM_314 = 65;
	public static int CS_NUM_315 = 100;
	public static int CS_NUM_316 = 20;
	public static int CS_NUM_317 = 3;
	public static int CS_NUM_318 = 24;
	public static int CS_NUM_319 = 3;
	
	public static int CS_NUM_320 = 25;
	public static int CS_NUM_321 = 70;
	public static int CS_NUM_328 = 1;
	public static int CS_NUM_329 = 5;
	public static int CS_NUM_330 = 175;
	public static int CS_NUM_331 = 191;
	public static int CS_NUM_332 = 16;
	public static int CS_NUM_333 = 21;
	public static int CS_NUM_334 = 320;
	public static int CS_NUM_335 = 0;	
	
	public static int CS_NUM_337 = 140;
	public static int CS_NUM_338 = 15;
	public static int CS_NUM_339 = 24;	
	
	public static int CS_NUM_340 = 1;	
	public static int CS_NUM_341 = 2;	
	public static int CS_NUM_342 = 4;	
	public static int CS_NUM_343 = 12;	
	public static int CS_NUM_344 = 30;	
	public static int CS_NUM_345 = 260;	
	public static int CS_NUM_346 = 40;	
	public static int CS_NUM_347 = 24;	
	public static int CS_NUM_348 = 10;	
	public static int CS_NUM_349 = 24;	
	
	public static int CS_NUM_350 = 12;	
	public static int CS_NUM_351 = 28;	
	public static int CS_NUM_352 = 210;	
	public static int CS_NUM_353 = 25;	
	public static int CS_NUM_354 = 200;	
	public static int CS_NUM_355 = 6;	
	public static int CS_NUM_356 = 40;	
	public static int CS_NUM_357 = 120;	
	
	/**
	 * Init assigns none of the named fields from here to the end of the declarations, so
	 * KOLVO_PROF, SCORES_X, the VIP, ZAMOK and FARMOS groups, KNOPI and the rest keep these
	 * values.
	 */
	public static int KOLVO_PROF = 9;
	
	public static int SCORES_X = 25;
	
	public static int VIP_ANIM_X = 60;
	public static int VIP_ANIM_Y = 18;
	
	public static int CAT_VIP_X = 11;
	public static int CAT_VIP_Y = 6;

    public static int ZAMOK_VIP_X = 16;
    public static int ZAMOK_VIP_Y = 13;
    
    public static int ZAMOK1_X = 2707;
    public static int ZAMOK1_Y = 330;
    public static int ZAMOK2_X = 2722;
    public static int ZAMOK2_Y = 615;
    public static int ZAMOK3_X = 2490;
    public static int ZAMOK3_Y = 892;
    
    public static int ZAMOK_W = 105;
    public static int ZAMOK_H = 195;
    
    public static int MY_DIAL_W = 750;
    
    public static int ONLINE = 46;
	
	public static int FARMOS_18 = 12;
	public static int FARMOS_19 = 4;
	public static int FARMOS_20 = 28;
	
	public static int STEP_FOR_SCORES = 20;
	
	public static int FOR_SHOP_DY = 75;
	public static int FOR_SHOP_DX = 80;
	public static int FOR_SHOP_H = 200;
	public static int FOR_UNLOCK_DY = 0;
	
	public static int FARMOS_21 = 6;
	public static int FARMOS_22 = 15;
	public static int FARMOS_01 = 3;
	public static int FARMOS_02 = 20;
	public static int FARMOS_03 = 50;
	public static int FARMOS_04 = 31;	
	public static int FARMOS_05 = 50;
	public static int FARMOS_06 = 60;
	public static int FARMOS_07 = 55;
	public static int FARMOS_08 = 1;
	public static int FARMOS_09 = 12;
	public static int FARMOS_10 = 30;
	public static int FARMOS_11 = 40;
	public static int FARMOS_12 = 240;
	public static int FARMOS_13 = 114;
	public static int FARMOS_14 = 18;
	public static int FARMOS_15 = 27;
	public static int FARMOS_16 = 205;
	public static int FARMOS_17 = 90;
	public static int FARMOS_23 = 15;
	public static int FARMOS_24 = 30;
	public static int FARMOS_25 = 5;
	
	public static int KNOPI = 45;
	
	// Scales many layout values by 1.5 and replaces others with fixed ones.
	public static void Init(){

		// This line copies CS_NUM_201 before CS_NUM_201 is scaled further down, so CS_NUM_201old
		// keeps the pre-scaling value 240 while CS_NUM_201 becomes 360. If this line moved below
		// that scaling step, it would store 360 instead.
		CS_NUM_201old   = CS_NUM_201;
		// x + (x>>1) computes x * 3 / 2 and drops the half for positive x: 25 + 12 gives 37, not
		// 37.5. Small values lose proportionally more, so 5 becomes 7 and 2 becomes 3. Nothing
		// stops a second call, and a second call would scale these fields again, turning 37 into
		// 55.
		CS_NUM_35  = CS_NUM_35 + (CS_NUM_35>>1);
		CS_NUM_36  = CS_NUM_36  + (CS_NUM_36>>1);
		// A fixed assignment like this ignores the declared value, so a repeated Init leaves it at
		// the same number. It also need not match scaling: CS_NUM_38 is declared 160, which
		// scaling would turn into 240, but it is set to 250.
		CS_NUM_38  = 250;
		// Apart from the CS_NUM_201old copy at the top, each statement in Init reads only the
		// field it writes, or no field at all. The remaining steps can therefore be reordered
		// without changing any result.
		CS_NUM_43 = CS_NUM_43 + (CS_NUM_43>>1);
		CS_NUM_44 = 100;
		CS_NUM_62 = CS_NUM_62 + (CS_NUM_62>>1);
		CS_NUM_67 = CS_NUM_67 + (CS_NUM_67>>1);
		CS_NUM_68 = CS_NUM_68 + (CS_NUM_68>>1);
		CS_NUM_81 = CS_NUM_81  + (CS_NUM_81>>1);
		// Some fixed values equal what scaling would give: CS_NUM_90 goes from 300 to 450. Others
		// differ: CS_NUM_82 goes from 17 to 35, where scaling gives 25. So changing a declared
		// value here does not change its post-Init value.
		CS_NUM_82 = 35; 
		CS_NUM_83 = 112; 
		CS_NUM_84 = 374;
		CS_NUM_85 = 120;
		CS_NUM_86 = 63;
		CS_NUM_87 = 120; 
		CS_NUM_88 = 100;
		CS_NUM_89 = 120;
		CS_NUM_90 = 450;
		CS_NUM_91 = 190;
		CS_NUM_92 = 20;
		CS_NUM_93 = 325;
		CS_NUM_94 = CS_NUM_94 + (CS_NUM_94>>1); 
		CS_NUM_95 = CS_NUM_95 + (CS_NUM_95>>1);
		CS_NUM_96 = CS_NUM_96 + (CS_NUM_96>>1);
		CS_NUM_97 = CS_NUM_97 + (CS_NUM_97>>1);
		CS_NUM_98 = CS_NUM_98 + (CS_NUM_98>>1);
		CS_NUM_99 =  CS_NUM_99 + (CS_NUM_99>>1);
		
		CS_NUM_100 = CS_NUM_100 + (CS_NUM_100>>1);
		CS_NUM_101 = CS_NUM_101 + (CS_NUM_101>>1);
		CS_NUM_102 = CS_NUM_102 + (CS_NUM_102>>1);		
		CS_NUM_103 = CS_NUM_103 + (CS_NUM_103>>1);
		CS_NUM_104 = CS_NUM_104 + (CS_NUM_104>>1);
		// CS_NUM_105 and CS_NUM_106 end at 550 and 400, slightly above the 525 and 375 that
		// scaling their declared 350 and 250 would produce.
		CS_NUM_105 = 550;
		CS_NUM_106 = 400;				
		CS_NUM_107 = CS_NUM_107 + (CS_NUM_107>>1);
		CS_NUM_108 = CS_NUM_108 + (CS_NUM_108>>1);
		CS_NUM_109 = CS_NUM_109 + (CS_NUM_109>>1);
		
		CS_NUM_110 = CS_NUM_110 + (CS_NUM_110>>1);
		CS_NUM_111 = CS_NUM_111 + (CS_NUM_111>>1);
		CS_NUM_112 = CS_NUM_112+ (CS_NUM_112>>1);
		CS_NUM_113 = CS_NUM_113+ (CS_NUM_113>>1);
		// CS_NUM_114, CS_NUM_115 and CS_NUM_116 take fixed values of 268, 132 and 332. Scaling
		// would give 255, 120 and 307, so each ends higher.
		CS_NUM_114 = 268;	
		CS_NUM_115 = 132; 
		CS_NUM_116 = 332;
		CS_NUM_117 = CS_NUM_117+ (CS_NUM_117>>1);
		CS_NUM_118 = CS_NUM_118+ (CS_NUM_118>>1);
		CS_NUM_119 = 220;
		
		CS_NUM_120 = CS_NUM_120+(CS_NUM_120>>1);
		// CS_NUM_121 is the only negative field Init scales. Java's >> is an arithmetic shift, so
		// -4>>1 is -2 and the sum is -6; the value grows in magnitude just as positive values do.
		CS_NUM_121 = CS_NUM_121+ (CS_NUM_121>>1);
		CS_NUM_122 = 750;
		CS_NUM_123 = 500;		
		CS_NUM_124 = CS_NUM_124+ (CS_NUM_124>>1);
		CS_NUM_125 = 405;
		CS_NUM_126 = 240;
		CS_NUM_127 = CS_NUM_127+ (CS_NUM_127>>1);
		CS_NUM_128 =  CS_NUM_128+(CS_NUM_128>>1);
		CS_NUM_129 =  CS_NUM_129+(CS_NUM_129>>1);
		
		CS_NUM_130 =  CS_NUM_130+(CS_NUM_130>>1);
		// CS_NUM_131 is zero, and 0 + (0>>1) is still 0, so scaling leaves it unchanged.
		CS_NUM_131 =  CS_NUM_131+(CS_NUM_131>>1);	
		CS_NUM_132 =  CS_NUM_132+(CS_NUM_132>>1);	
		CS_NUM_133 =  CS_NUM_133+(CS_NUM_133>>1);
		CS_NUM_134 =  CS_NUM_134+(CS_NUM_134>>1);			
		CS_NUM_135 =  CS_NUM_135+(CS_NUM_135>>1);
		CS_NUM_136 =  CS_NUM_136+(CS_NUM_136>>1);			
		CS_NUM_137 =  CS_NUM_137+(CS_NUM_137>>1);
		CS_NUM_138 =  CS_NUM_138+(CS_NUM_138>>1);
		CS_NUM_139 =  CS_NUM_139+(CS_NUM_139>>1);
		
		CS_NUM_140 =  CS_NUM_140+(CS_NUM_140>>1);
		CS_NUM_141 =  CS_NUM_141+(CS_NUM_141>>1);	
		CS_NUM_142 =  CS_NUM_142+(CS_NUM_142>>1);	
		CS_NUM_143 =  CS_NUM_143+(CS_NUM_143>>1);
		CS_NUM_144 =  CS_NUM_144+(CS_NUM_144>>1);			
		// CS_NUM_145 jumps from 141 to a fixed 220, where scaling would give 211.
		CS_NUM_145 =  220;
		CS_NUM_146 =  CS_NUM_146+(CS_NUM_146>>1);			
		// 1280 + 640 gives 1920. CS_NUM_208 and CS_NUM_286, also declared 1280, are not scaled
		// anywhere in Init.
		CS_NUM_147 =  CS_NUM_147+(CS_NUM_147>>1);
		CS_NUM_148 =  550;
		CS_NUM_149 =  400;
		
		CS_NUM_150 =  CS_NUM_150+(CS_NUM_150>>1);
		CS_NUM_151 =  CS_NUM_151+(CS_NUM_151>>1);	
		CS_NUM_152 =  CS_NUM_152+(CS_NUM_152>>1);	
		CS_NUM_153 =  CS_NUM_153+(CS_NUM_153>>1);
		CS_NUM_154 =  CS_NUM_154+(CS_NUM_154>>1);			
		CS_NUM_155 =  CS_NUM_155+(CS_NUM_155>>1);
		CS_NUM_156 =  CS_NUM_156+(CS_NUM_156>>1);			
		CS_NUM_157 =  CS_NUM_157+(CS_NUM_157>>1);
		CS_NUM_158 =  CS_NUM_158+(CS_NUM_158>>1);
		CS_NUM_159 =  CS_NUM_159+(CS_NUM_159>>1);
		
		// CS_NUM_160 is 2, and 2>>1 is 1, so it becomes 3.
		CS_NUM_160 =  CS_NUM_160+(CS_NUM_160>>1);
		CS_NUM_161 =  450;
		CS_NUM_162 =  250;	
		CS_NUM_163 =  CS_NUM_163+(CS_NUM_163>>1);
		CS_NUM_164 =  410;
		CS_NUM_165 =  CS_NUM_165+(CS_NUM_165>>1);
		
		// CS_NUM_167, CS_NUM_169 and CS_NUM_170 get fixed values of 95, 146 and 97. Scaling would
		// give 93, 144 and 94, so each ends a few units higher. CS_NUM_166, CS_NUM_171 to
		// CS_NUM_174 and CS_NUM_179 to CS_NUM_187 are skipped entirely.
		CS_NUM_167 =  95;
		CS_NUM_168 =  CS_NUM_168 + (CS_NUM_168>>1);
		CS_NUM_169 =  146;
		
		CS_NUM_170 =  97;
		
		CS_NUM_175 =  300;
		CS_NUM_176 =  60;
		CS_NUM_177 =  67;
		CS_NUM_178 =  42;
		
		CS_NUM_188 =  325;
		CS_NUM_189 =  CS_NUM_189 + (CS_NUM_189>>1);
		CS_NUM_190 =  CS_NUM_190 + (CS_NUM_190>>1);
		CS_NUM_191 =  CS_NUM_191 + (CS_NUM_191>>1);
		CS_NUM_192 =  CS_NUM_192 + (CS_NUM_192>>1);
		CS_NUM_193 =  CS_NUM_193 + (CS_NUM_193>>1);
		CS_NUM_194 =  CS_NUM_194 + (CS_NUM_194>>1);
		CS_NUM_195 =  CS_NUM_195 + (CS_NUM_195>>1);
		CS_NUM_196 =  CS_NUM_196 + (CS_NUM_196>>1);
		CS_NUM_197 =  CS_NUM_197 + (CS_NUM_197>>1);
		CS_NUM_198 =  400;
		CS_NUM_199 =  CS_NUM_199 + (CS_NUM_199>>1);		
		CS_NUM_200 =  CS_NUM_200 + (CS_NUM_200>>1);
		// This step relies on the copy at the top of Init having already run; after it, CS_NUM_201
		// is 360 and CS_NUM_201old is 240.
		CS_NUM_201 =  CS_NUM_201 + (CS_NUM_201>>1);
		CS_NUM_202 =  CS_NUM_202 + (CS_NUM_202>>1);
		CS_NUM_203 =  CS_NUM_203 + (CS_NUM_203>>1);
		CS_NUM_204 =  CS_NUM_204 + (CS_NUM_204>>1);
		CS_NUM_205 =  CS_NUM_205 + (CS_NUM_205>>1);
		
		// 256 + 128 gives 384.
		CS_NUM_214 =  CS_NUM_214 + (CS_NUM_214>>1);
		// CS_NUM_215 gets 86, below the 105 that scaling its declared 70 would give. A fixed value
		// can therefore shrink a field's relative growth as well as raise it.
		CS_NUM_215 =  86;
		CS_NUM_216 =  148;
		CS_NUM_217 =  CS_NUM_217 + (CS_NUM_217>>1);
		// CS_NUM_218 doubles from 30 to 60 instead of growing by half.
		CS_NUM_218 =  60;
		CS_NUM_219 =  CS_NUM_219 + (CS_NUM_219>>1);
		CS_NUM_220 =  CS_NUM_220 + (CS_NUM_220>>1);
		CS_NUM_221 =  CS_NUM_221 + (CS_NUM_221>>1);
		CS_NUM_222 =  CS_NUM_222 + (CS_NUM_222>>1);
		CS_NUM_223 =  CS_NUM_223 + (CS_NUM_223>>1);
		CS_NUM_224 =  400;
		CS_NUM_225 =  CS_NUM_225 + (CS_NUM_225>>1);
		CS_NUM_226 =  CS_NUM_226 + (CS_NUM_226>>1);
		CS_NUM_227 =  15;
		
		
		CS_NUM_237 =  CS_NUM_237 + (CS_NUM_237>>1);
		
		CS_NUM_241 =  400;
		CS_NUM_242 =  120;
		CS_NUM_243 =  CS_NUM_243 + (CS_NUM_243>>1);
		CS_NUM_244 =  CS_NUM_244 + (CS_NUM_244>>1);
		CS_NUM_245 =  CS_NUM_245 + (CS_NUM_245>>1);
		CS_NUM_246 =  CS_NUM_246 + (CS_NUM_246>>1);
		CS_NUM_247 =  42;
		CS_NUM_248 =  CS_NUM_248 + (CS_NUM_248>>1);
		CS_NUM_249 =  CS_NUM_249 + (CS_NUM_249>>1);
		
		CS_NUM_250 =  CS_NUM_250 + (CS_NUM_250>>1);
		CS_NUM_251 =  CS_NUM_251 + (CS_NUM_251>>1);
		CS_NUM_252 =  CS_NUM_252 + (CS_NUM_252>>1);
		
		CS_NUM_256 =  CS_NUM_256 + (CS_NUM_256>>1);
		
		// CS_NUM_265 through CS_NUM_280, apart from the skipped CS_NUM_281 onward, are each
		// overwritten with literals. Their declared values matter only to code that reads them
		// before Init.
		CS_NUM_265 =  400;
		CS_NUM_266 =  350;
		CS_NUM_267 =  40;
		CS_NUM_268 =  255;
		CS_NUM_269 =  110;		
		CS_NUM_270 =  80;
		CS_NUM_271 =  120;
		CS_NUM_272 =  65;
		CS_NUM_273 =  235;
		CS_NUM_274 =  205;

		CS_NUM_275 =  150;
		CS_NUM_276 =  140;
		CS_NUM_277 =  151;
		CS_NUM_278 =  131;
		CS_NUM_279 =  130;	
		CS_NUM_280 =  85;
		
		CS_NUM_282 =  CS_NUM_282 + (CS_NUM_282>>1);
		CS_NUM_283 =  CS_NUM_283 + (CS_NUM_283>>1);
		
		// The last fixed values set CS_NUM_296 to CS_NUM_299 and the two underscore fields. These
		// can be edited here without affecting anything computed elsewhere in Init.
		CS_NUM_296 =  80;
		CS_NUM_297 =  210;
		CS_NUM_298 =  90;
		CS_NUM_299 =  180;
		CS_NUM_301_ = 225;
		CS_NUM_302_ = 100;
		
		// This is the final step: CS_NUM_343 goes from 12 to 18. It is the only field above
		// CS_NUM_302_ that Init changes.
		CS_NUM_343 =  CS_NUM_343 + (CS_NUM_343>>1);
	}
}
