/*
 * Drives a panda sprite that walks into a side area of a 1280-wide field, then alternates between
 * eating and a randomly chosen move kept inside that area, and walks back off when clicked. Init
 * fills a table of animations that point at rows of the atlas table kadri. Process is called per
 * tick and runs a state machine in onaState (1 idle and not drawn, 2 spawn, 3 on field, 4 leaving)
 * that moves gdeOnaX/gdeOnaY frame by frame, and Paint draws from that same state. Click sets
 * nadobezat, which the next active Process turns into the exit walk, and finishing that walk
 * notifies zveri. The tables and animation-progress fields are static, so all panda instances
 * share them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;

public class panda extends zverik {
	
	/**
	 * Keys into animatii, not positions in kadri; roll_down is 8 and roll_up is 9.
	 */
	private static final int AN_left = 1;
	private static final int AN_right = 2;
	private static final int AN_back = 3;
	private static final int AN_front = 4;
	private static final int AN_roll = 5;
	private static final int AN_roll_left = 6;
	private static final int AN_roll_right = 7;
	private static final int AN_roll_up = 9;
	private static final int AN_roll_down = 8;
	private static final int AN_food = 10; 

	private static Image atlasPnd = null;

	/**
	 * Each row is an atlas rectangle {x, y, width, height} in panda.png; animations refer to rows
	 * by index, and row 94 is the shadow drawn under every frame.
	 */
	private static final int[][] kadri = new int[][]
			{
				// AN_back = 0
			 { 166, 102, 37, 42 },
			 { 43, 102, 37, 42 },
			 { 84, 102, 37, 42 },
			 { 125, 102, 37, 42 },
			 // AN_front = 4
			 { 442, 52, 37, 43 },
			 { 2, 102, 37, 43 },
			 { 360, 52, 37, 43 },
			 { 401, 52, 37, 43 },
			 // AN_left = 8
			 { 298, 52, 27, 45 },
			 { 329, 52, 27, 45 },
			 { 205, 52, 27, 45 },
			 { 236, 52, 27, 45 },
			 // AN_right = 12
			 { 267, 52, 27, 45},
			 { 112, 52, 27, 45 },
			 { 143, 52, 27, 45 },
			 { 174, 52, 27, 45 },
			 // AN_food = 16
			 { 116, 325, 34, 39 },
			 { 474, 281, 34, 39 },
			 { 40, 325, 34, 39 },
			 { 78, 325, 34, 39 },
			 { 154, 325, 34, 39 },
			 { 192, 325, 34, 39 },
			 { 230, 325, 34, 39 },
			 { 268, 325, 34, 39 },
			 { 306, 325, 34, 39 },
			 { 344, 325, 34, 39 },
			 { 322, 281, 34, 39 },
			 { 360, 281, 34, 39 },
			 { 398, 281, 34, 39 },
			 { 436, 281, 34, 39 },
			 { 2, 325, 34, 39 },
			 // AN_roll = 31
			 { 2, 2, 36, 46 },
			 { 42, 2, 37, 46 },
			 { 83, 2, 37, 46 },
			 { 124, 2, 43, 46 },
			 { 171, 2, 45, 46 },
			 { 220, 2, 44, 46 },
			 { 268, 2, 46, 46 },
			 { 318, 2, 40, 46 },
			 { 362, 2, 38, 46 },
			 { 404, 2, 32, 46 },
			 { 440, 2, 35, 46 },
			 { 479, 2, 29, 46 },
			 { 2, 52, 29, 46 },
			 { 35, 52, 33, 46 },
			 { 72, 52, 36, 46 },
			 // AN_roll_left = 46
			 { 94, 281, 34, 40 },
			 { 156, 149, 35, 40 },
			 { 149, 193, 35, 40 },
			 { 86, 237, 45, 40 },
			 { 207, 102, 47, 40 },
			 { 258, 102, 46, 40 },
			 { 308, 102, 42, 40 },
			 { 354, 102, 46, 40 },
			 { 404, 102, 47, 40 },
			 { 455, 102, 45, 40 },
			 { 2, 149, 35, 40 },
			 { 41, 149, 35, 40 },
			 { 80, 149, 34, 40 },
			 { 118, 149, 34, 40 },
			 { 195, 149, 34, 40 },
			 // AN_roll_right = 61
			 { 233, 149, 34, 40 },
			 { 271, 149, 35, 40 },
			 { 310, 149, 35, 40 },
			 { 349, 149, 45, 40 },
			 { 398, 149, 47, 40 },
			 { 449, 149, 46, 40 },
			 { 2, 193, 42, 40 },
			 { 48, 193, 46, 40 },
			 { 98, 193, 47, 40 },
			 { 188, 193, 45, 40 },
			 { 237, 193, 35, 40 },
			 { 276, 193, 35, 40 },
			 { 315, 193, 34, 40 },
			 { 353, 193, 34, 40 },
			 { 391, 193, 34, 40 },
			 // AN_roll_down = 76
			 { 429, 193, 34, 40 },
			 { 467, 193, 35, 40 },
			 { 2, 237, 35, 40 },
			 { 41, 237, 41, 40 },
			 { 135, 237, 43, 40 },
			 { 182, 237, 43, 40},
			 { 229, 237, 44, 40 },
			 { 277, 237, 44, 40 },
			 { 325, 237, 43, 40},
			 // AN_roll_up = 85
			 { 372, 237, 34, 40 },
			 { 410, 237, 35, 40},
			 { 449, 237, 35, 40 },
			 { 2, 281, 41, 40 },
			 { 47, 281, 43, 40},
			 { 132, 281, 44, 40 },
			 { 180, 281, 44, 40 },
			 { 228, 281, 43, 40},
			 { 275, 281, 43, 40},
			 // тень = 94
			 { 382, 325, 33, 6},
			 
} ;
	
	 /**
	  * animatii is keyed by the AN_ ids; otbirat is cleared and rebuilt each time a new move is
	  * picked.
	  */
	 private static final Hashtable<Integer, animPa> animatii = new  Hashtable<Integer, animPa>();
	 private static final Vector<otbor> otbirat = new Vector<otbor>();

	// rect (x, y, w, h) левой области
	
	private final static int[] lSide = new int[] {8, 376, 164, 264} ;

	// rect (x, y, w, h) правой области
	
	private final static int[] rSide = new int[] {1105, 282, 170, 334} ;
	
	/**
	 * curVar selects one of the three shift variants (0..2) of a type 1 walk; curAnimPart is 0
	 * intro, 1 loop, 2 outro, and types 1 and 2 only use part 1.
	 */
	private static int curVar = -1;
	private static int curAnimPart = -1;
	/**
	 * True after a move or the entry walk, so the next finished animation leads to eating; false
	 * after eating, so a new move is picked.
	 */
	private static boolean pandaMove = false;
	/**
	 * Flipped on each Process call in states other than 1 and 2, so animation logic runs on every
	 * second call only.
	 */
	private static boolean bebebebe = false;
	/**
	 * Frame index and half-rate toggle for pandaPaintForMapDial, separate from the field
	 * animation; -1 means the first call starts at frame 0.
	 */
	static int forMapDial = -1;
	static boolean bebeForMap = false;
	
	public panda()
	{
		Inited = false;
		kadrW = 106;
		kadrH = 89;
		type = 0;
		// Idle until something sets onaState to 2; Process then reads toSide, where 1 means the
		// left area and any other value the right.
		onaState = 1;
		nadobezat = false;
		curSide = -1;
		toSide = 0;
		curAnim = -1;
		vsegoLoop = -1;
		curLoop = -1;
		curCadr = -1;
		curCadrRep = -1;
		gdeOnaX = -1;
		gdeOnaY = -1;
		Init();
	}
	
	public void Init()
	{
		if (Inited) return;
		try
		{
			// If loading throws, the catch only prints and Inited stays false, so Process, Paint
			// and Click all return at once.
			atlasPnd = Image.createImage("/img/panda.png");
						
			// Walks are type 1: four looping frames, and each setShiftType1 array holds three
			// entries, one per variant that curVar selects.
			animPa an = new animPa(1,  null, new int[] {8, 9 ,10, 11},  null, -1);
			an.setShiftType1(3, new int[] {-2, -2, -2},  new int[] {0, 1, -1},
					 new int[] {-8, -8, -8},  new int[] {0, 4, -4});
			animatii.put(AN_left, an);
			
			an = new animPa(1,  null, new int[] {12, 13 ,14, 15},  null, -1);
			an.setShiftType1(3, new int[] {2, 2, 2},  new int[] {0, 1, -1},
					 new int[] {8, 8, 8},  new int[] {0, 4, -4});
			animatii.put(AN_right, an);
			
			an = new animPa(1,  null, new int[] {0, 1 ,2, 3},  null, -1);
			an.setShiftType1(3, new int[] {0, 1, -1},  new int[] {-3, -3, -3},
					 new int[] {0, 4, -4},  new int[] {-12, -12, -12});
			animatii.put(AN_back, an);
			
			an = new animPa(1,  null, new int[] {4, 5 ,6, 7},  null, -1);
			an.setShiftType1(3, new int[] {0, 1, -1},  new int[] {3, 3, 3},
					 new int[] {0, 4, -4},  new int[] {12, 12, 12});
			animatii.put(AN_front, an);
			
			an = new animPa(2,  null, new int[] {31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45},  null, 1);
			an.setShiftType2( 0, 0);
			// Type 2 shifts x only, by one entry per frame; these sum to zero, so the roll stays
			// in place.
			an.setshiftUniqCdr(new int[] {0,  0,  0, 3, 5, 1, -2, -2, -5, 3, -3, 2, 0, 0, -2 });
			animatii.put(AN_roll, an);
			
			an = new animPa(2,  null, new int[] { 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60 },  null, 1);
			an.setShiftType2(-62, 0 );
			// These shifts sum to -62, the same value passed to setShiftType2 and later compared
			// with the room on the left.
			an.setshiftUniqCdr(new int[] {0,  -1,  0, -15, -2, -6, -12, -16, -6, -3, 0, -1, 0, 0, 0 });
			animatii.put(AN_roll_left, an);
			
			an = new animPa(2,  null, new int[] { 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75 },  null, 1);
			an.setShiftType2( 62, 0 );
			an.setshiftUniqCdr(new int[] {0,  0,  0, 5, 0, 7, 14, 12, 5, 5, 10, 1, 1, 0, 0 });
			animatii.put(AN_roll_right, an);
			
			// Type 3 has an intro of 5 frames, a loop of 5 and an outro of 4; the per-frame shift
			// array holds 14 = 5 + 5 + 4 entries across the three parts.
			an = new animPa(3,
						new int[] {76, 77, 78, 79, 80}, 
						new int[] {81, 82, 83, 84, 80},
						new int[] {79, 78, 77, 76},
						-1);
			an.setShiftType3(0, 2);
			an.setshiftUniqCdr(new int[] {0,  0,  0, 3, 5, -1, 0, 0, 1, 0, -5, -3, 0, 0 });
			animatii.put(AN_roll_down, an);
			
			an = new animPa(3,
					new int[] {85, 86, 87, 88, 89}, 
					new int[] {90, 91, 92, 93, 89},
					new int[] {88, 87, 86, 85},
					-1);
			an.setShiftType3(0, -2);
			an.setshiftUniqCdr(new int[] {0,  0,  0, 3, 5, -1, 0, 0, 1, 0, -5, -3, 0, 0 });
			animatii.put(AN_roll_up, an);
			
			// Repeating frame 16 at both ends gives a pause before and after the chewing frames.
			an = new animPa(2,  null, new int[] {16, 16, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 16, 16, 16, 16, 16},  null, 3);
			an.setShiftType2(0, 0);
			animatii.put(AN_food, an);
			
			Inited = true;
			
		}
		catch (Exception  e)
		{
			System.out.println("!!! " + e);
			e.printStackTrace();
		}
	}

	public void Process() 
	{
		if (!Inited) return;
		switch (onaState)
		{
		case 1:
			break;
		case 2:
			// появляемся со своей стороны
			nadobezat = false;
			// The entry starts off-screen left at x -50 or at the right edge 1280, at y 450, and
			// walks inward for 20 loops; pandaMove is true, so eating follows.
			onaState = 3;
			curSide = toSide;
			pandaMove = true;
			if (curSide == 1)
			{
				gdeOnaX = -50;
				gdeOnaY = 450;
				curAnim = AN_right;
			}
			else
			{
				gdeOnaX = 1280;
				gdeOnaY = 450;
				curAnim = AN_left;
			}
			curVar = 1;
			vsegoLoop = 20;
			curLoop = 0;
			curAnimPart = 1;
			curCadr = 0;
			return;
	
		default:
			bebebebe = !bebebebe;
			if (!bebebebe) return;
			
			// A click was recorded; the exit turns toward the panda's own screen edge.
			if (onaState == 3 && nadobezat) 
			{	
				// уходим с поля
				nadobezat = false;
				onaState = 4;
				pandaMove = true;
				curVar = 0;
				int k;
				if (curSide == 1)
				{
					curAnim = AN_left;
					animPa an = animatii.get(curAnim);
					
					// Loops = distance to x 0 divided by one loop's step, plus 5 so the sprite
					// clears the edge; with a step of 8 at x 100 that is 12 + 5 = 17. The right
					// exit adds 3 to the distance to 1280.
					k = ( gdeOnaX / Math.abs(an.loopCdrDx[0])) + 5;
					vsegoLoop = k;
				}
				else
				{
					curAnim = AN_right;
					animPa an = animatii.get(curAnim);
					
					k = ( ( 1280 - gdeOnaX ) / Math.abs(an.loopCdrDx[0])) + 3;
					vsegoLoop = k;
				}
			
				curLoop = 0;
				curAnimPart = 1;
				curCadr = 0;
				return;
			}
			else 
			{
				boolean anEnd = false;
				try
				{
					animPa an = animatii.get(curAnim);
					// The counter advances before any shift, so a fresh animation shows frame 0
					// once unshifted.
					curCadr ++;
					switch(an.animType)
					{
					case 1:
					case 2:
					{
						// On the final loop anEnd is set and no shift is applied; curCadr is then
						// past the end, and the handling below resets it before Paint reads it.
						if (curCadr >= an.cdrLoop.length)
						{
							curLoop ++;
							if (curLoop >= vsegoLoop)
							{
								anEnd = true;
							}
							else
							{
								curCadr = 0;
							}
						}
						if (!anEnd)
						{
							// сдвиг на каждый кадр
							if (an.animType == 1)
							{
								// Type 1 moves by the same amount every frame, chosen by variant,
								// not by frame.
								gdeOnaX += an.allCdrDx[curVar];
								gdeOnaY += an.allCdrDy[curVar];
							}
							else
							{
								if (an.shiftUniqCdr)
									gdeOnaX += an.uniqCdrdx[curCadr];
							}
						}
						break;
					}
					case 3:
					{
						// In every type 3 part each frame adds the constant step cdrDx3/cdrDy3,
						// including the frame that switches part; per-frame x indices are offset
						// by the lengths of earlier parts so the 14 entries line up.
						if (curAnimPart == 0) // начальная часть
						{
							if (curCadr >= an.cdrDoLoop.length)
							{
								//начинаем цикл
								curAnimPart = 1;
								curCadr = 0;
								gdeOnaX += an.cdrDx3;
								gdeOnaY += an.cdrDy3;
								if (an.shiftUniqCdr)
									gdeOnaX += an.uniqCdrdx[an.cdrDoLoop.length + curCadr];
							}
							else
							{
								gdeOnaX += an.cdrDx3;
								gdeOnaY += an.cdrDy3;
								if (an.shiftUniqCdr)
									gdeOnaX += an.uniqCdrdx[curCadr];
							}
						}
						else
							if (curAnimPart == 1) //основной цикл
							{
								if (curCadr >= an.cdrLoop.length)
								{
									// начинаем последнюю анимацию
									curLoop ++;
									if (curLoop >= vsegoLoop)
									{
										curAnimPart = 2;
										curCadr = 0;
										gdeOnaX += an.cdrDx3;
										gdeOnaY += an.cdrDy3;
										if (an.shiftUniqCdr)
											gdeOnaX += an.uniqCdrdx[an.cdrDoLoop.length + an.cdrLoop.length + curCadr];
									}
									else
									{
										curCadr = 0;
										gdeOnaX += an.cdrDx3;
										gdeOnaY += an.cdrDy3;
										if (an.shiftUniqCdr)
											gdeOnaX += an.uniqCdrdx[an.cdrDoLoop.length + curCadr];
									}
								}
								else
								{
									gdeOnaX += an.cdrDx3;
									gdeOnaY += an.cdrDy3;
									if (an.shiftUniqCdr)
										gdeOnaX += an.uniqCdrdx[an.cdrDoLoop.length + curCadr];
								}
							}
							else
								if (curAnimPart == 2) // завершающая часть
								{
									// The outro ends without a last shift.
									if (curCadr >= an.cdrPoLoop.length)
										anEnd = true;
									else
									{
										gdeOnaX += an.cdrDx3;
										gdeOnaY += an.cdrDy3;
										if (an.shiftUniqCdr)
											gdeOnaX += an.uniqCdrdx[an.cdrDoLoop.length + an.cdrLoop.length + curCadr];
									}
								}
						break;
					}
					
					}
				}
				catch (Exception e)
				{}
				if (!anEnd) return;
				
				// The exit walk is done: go idle and tell zveri which side the panda left from.
				if (onaState == 4)
				{
					onaState = 1;					
					// сообщаем zveri, что панда ушла
					zveri.zveriUbezalo(curSide == 1);
					return;
				}
				
				if (pandaMove)
				{
					curAnim = AN_food;
					animPa an = animatii.get(curAnim);
					curCadr = 0;
					// Eating lasts maxLoopCnt plus a random number of extra loops.
					vsegoLoop = game.getRandom(6) + an.maxLoopCnt;
					curLoop = 0;
					curAnimPart =  1;
				}
				else
				{
					// Bounds come from the side area: left x 8..172, y 376..640; right x
					// 1105..1275, y 282..616. The top is raised by 60 and the right room reduced
					// by d = 50, the height and width of the click box, so the box stays inside.
					otbirat.clear();
					int sideX = curSide == 1 ? lSide[0] : rSide[0];
					int sideX2 = curSide == 1 ? lSide[0] + lSide[2] : rSide[0] + rSide[2];
					int sideY = curSide == 1 ? lSide[1] : rSide[1];
					int sideY2 = curSide == 1 ? lSide[1] + lSide[3] : rSide[1] + rSide[3];
					int k; 
					int stepDy;
					int d = 50;
					
					animPa an = animatii.get(AN_left);
					// Straight walks get the number of full loops that fit; variants 1 and 2 are
					// also limited by room below and above, capped at k. At x 100 in the left area
					// with a step of 8: left (100-8)/8 = 11, right (172-100-50)/8 = 2.
					k = (gdeOnaX - sideX)/ Math.abs(an.loopCdrDx[0]);
					if (k >= 1)
					{
						otbirat.add( new otbor(AN_left, 0, 0, k) );
						int j = Math.min((sideY2 - gdeOnaY)/ Math.abs(an.loopCdrDy[1]), k);
						if (j >= 1)
							otbirat.add( new otbor(AN_left, 1, 0, j) );
						j = Math.min((gdeOnaY - (60 + sideY))/ Math.abs(an.loopCdrDy[2]), k);
						if (j >= 1)
							otbirat.add( new otbor(AN_left, 2, 0, j) );
					}
					an = animatii.get(AN_right);
					k = (sideX2 - gdeOnaX - d)/ Math.abs(an.loopCdrDx[0]);
					if (k >= 1)
					{
						otbirat.add( new otbor(AN_right, 0, 0, k) );
						int j = Math.min((sideY2 - gdeOnaY)/ Math.abs(an.loopCdrDy[1]), k);
						if (j >= 1)
							otbirat.add( new otbor(AN_right, 1, 0, j) );
						j = Math.min((gdeOnaY - (60 + sideY))/ Math.abs(an.loopCdrDy[2]), k);
						if (j >= 1)
							otbirat.add( new otbor(AN_right, 2, 0, j) );
					}
					an = animatii.get(AN_back);
					k = ( gdeOnaY - (60 + sideY))/ Math.abs(an.loopCdrDy[0]);
					if (k >= 1)
					{
						otbirat.add( new otbor(AN_back, 0, 0, k) );
						int j = Math.min( (sideX2 - gdeOnaX - d)/ Math.abs(an.loopCdrDx[1]), k );
						if (j >= 1)
							otbirat.add( new otbor(AN_back, 1, 0, j) );
						j = Math.min( (gdeOnaX - sideX)/ Math.abs(an.loopCdrDx[2]), k );
						if (j >= 1)
							otbirat.add( new otbor(AN_back, 2, 0, j) );
					}
					an = animatii.get(AN_front);
					k = (sideY2 - gdeOnaY)/ Math.abs(an.loopCdrDy[0]);
					if (k >= 1)
					{
						otbirat.add( new otbor(AN_front, 0, 0, k) );
						int j = Math.min( (sideX2 - gdeOnaX - d)/ Math.abs(an.loopCdrDx[1]), k );
						if (j >= 1)
							otbirat.add( new otbor(AN_front, 1, 0, j) );
						j = Math.min( (gdeOnaX - sideX)/ Math.abs(an.loopCdrDx[2]), k );
						if (j >= 1)
							otbirat.add( new otbor(AN_front, 2, 0, j) );
					}
					
					// Rolling in place is always added, so the list is never empty when one entry
					// is drawn at random.
					otbirat.add( new otbor(AN_roll, 0, 1, 0) );
					
					an = animatii.get(AN_roll_left);
					if (gdeOnaX - sideX > Math.abs(an.loopCdrDx2))
						otbirat.add( new otbor(AN_roll_left, 0, 1, 0) );
					
					an = animatii.get(AN_roll_right);
					if (sideX2 - gdeOnaX - d > Math.abs(an.loopCdrDx2))
						otbirat.add( new otbor(AN_roll_right, 0, 1, 0) );
					
					an = animatii.get(AN_roll_down);
					stepDy = Math.abs(an.cdrDy3);
					// A type 3 roll moves stepDy on each of the 9 intro and outro frames and on 5
					// frames per loop. In the right area at y 450 with a step of 2:
					// (616-450-18)/10 = 14 loops.
					k = (sideY2 - gdeOnaY - stepDy*9)/(stepDy * 5);
					if (k >=1)
						otbirat.add( new otbor(AN_roll_down, 0, 0, k) );
					
					an = animatii.get(AN_roll_up);
					stepDy = Math.abs(an.cdrDy3);
					k = (gdeOnaY - (60 + sideY) - stepDy*9)/(stepDy * 5);
					if (k >=1)
						otbirat.add( new otbor(AN_roll_up, 0, 0, k) );
										
					otbor ob = otbirat.elementAt(game.getRandom(otbirat.size()));
					
					curAnim = ob.anim;
					an = animatii.get(curAnim);
					curCadr = 0;
					curVar = ob.variant;
					// Walk candidates carry a fixed loop count; roll candidates have none, so a
					// random count is drawn from maxVsego.
					if (ob.needVsego != 0)
					{
						vsegoLoop = ob.needVsego;
					}
					else
					{
						k = game.getRandom(ob.maxVsego);
						vsegoLoop = 1 + k;
					}
					curLoop = 0;
					switch (an.animType)
					{
					case 1:
					case 2:
						curAnimPart = 1;
						break;
					case 3:
						// Type 3 starts with its intro part.
						curAnimPart = 0;
						break;
						
					}
					
				}
				// Flipped only here, so eating and moving alternate.
				pandaMove = !pandaMove;
			}
			break;
			
		}
		
	}		
	
public void Paint(Graphics g)
	{
		if (!Inited) return;
		// Only drawn while on the field or leaving.
		if (onaState != 3 && onaState != 4) return;

		int cdrNo;
		animPa an = animatii.get(curAnim);
		
		// curAnimPart picks which frame list curCadr indexes.
		switch (curAnimPart)
		{
		case 0:
			cdrNo = an.cdrDoLoop[curCadr];
			break;
		case 1:
			cdrNo = an.cdrLoop[curCadr];
			break;
		default:
			cdrNo = an.cdrPoLoop[curCadr];
			break;
		}
		
		try
		{
			// тень
			int addDx = (int)((kadri[cdrNo][2] - kadri[94][2] )*1.5/2.0f);		
			// Both images are drawn at 1.5 scale. The shadow is centred under the frame: frame 8
			// is 27 wide and the shadow 33, so (27-33)*1.5/2 = -4.5 becomes -4. The shadow is
			// raised by half its scaled height, (int)(6*1.5/2) = 4, and the frame is raised by its
			// full scaled height, 45 gives 67, so gdeOnaY is the panda's bottom edge.
			g.drawRegionWithScale(atlasPnd,
					kadri[94][0], kadri[94][1], kadri[94][2], kadri[94][3],
					0, gdeOnaX + addDx, gdeOnaY - (int)(kadri[94][3]*1.5/2.0f), 20, 1.5f,  1.5f);
			// собственно экранный кадр
			g.drawRegionWithScale(atlasPnd,
					kadri[cdrNo][0], kadri[cdrNo][1], kadri[cdrNo][2], kadri[cdrNo][3],
					0, gdeOnaX, gdeOnaY - (int)(kadri[cdrNo][3]*1.5), 20, 1.5f,  1.5f);
		}
		catch (Exception e) {}
	}

		public void pandaPaintForMapDial(Graphics g)
	{
		if (!Inited) return;
	
		int cdrNo;
		animPa an = animatii.get(AN_food);
		
		// Advances every second call, wraps to 0 at cntLoop, and cycles the eating frames whatever
		// onaState is.
		if ((bebeForMap || forMapDial < 0) && ++forMapDial >= an.cntLoop) forMapDial = 0;
		bebeForMap = !bebeForMap;
		cdrNo = an.cdrLoop[forMapDial];
		
		try
		{
			g.drawRegionWithScale(atlasPnd,
					kadri[cdrNo][0], kadri[cdrNo][1], kadri[cdrNo][2], kadri[cdrNo][3],
					0, 600, 460, 20, 2f,  2f);
			
		}
		catch (Exception e) {}
	}

	public void Click(int x, int y) //клик мыши
	{
		if (!Inited) return;
		// Clicks count only while on the field and not already leaving.
		if (onaState != 3 || nadobezat) return;
		// The hit box is 50 wide and 60 tall, standing on the point gdeOnaX, gdeOnaY.
		if ( Loader.collisionRect(x, y, new int[]{ gdeOnaX, gdeOnaY - 60, 50, 60}) )
		{
			// The next active Process starts the exit walk; zveri is told now which side is being
			// left.
			nadobezat = true;
			zveri.zveriUbezaet(curSide == 1);
		}
	}
	
}
