/*
 * Animates a wandering sprite that enters a 1280-pixel-wide field from one side, strolls about
 * picking random follow-up animations, and runs back out once clicked. Init fills a static table
 * that maps animation ids to animZver frame sequences. Each sequence carries a list of allowed
 * successors (setPotom) and a left/right pair of escape successors (setBezat). Process runs once
 * per tick: it counts ticks per frame, frames per loop and loops per animation, and shifts the
 * position during walking animations. When an animation ends, Process either picks a random
 * successor or follows the escape chain until it reaches 0 and reports the exit to zveri. Paint
 * draws the current frame, and Click starts the escape. The table, the candidate lists and
 * neMoveCnt, curDx and curDy are static, so every instance shares them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;

public class straus extends zverik
{
	/**
	 * Keyed by the AN_ ids below. Because it is static, every instance's Init puts the same keys
	 * again, replacing the earlier entries.
	 */
	private final static Hashtable<Integer, animZver> animatii = new Hashtable<Integer, animZver>();
	
	private final static boolean DEBUG = false;
	private final static int DXY = 2;
	
	/**
	 * Animation kinds compared against animZver.animType. Process moves the sprite on every tick
	 * only for TYPE_MOVE; the other kinds play in place.
	 */
	private final static int TYPE_MOVE = 1;
	private final static int TYPE_ROTATE = 2;
	private final static int TYPE_FROM_LR = 3;
	private final static int TYPE_SEAT = 4;
	
	/**
	 * Animation ids used as keys in animatii and as entries of the successor and escape lists. The
	 * value 0 is not an id: an escape entry of 0 means the sprite has left the field.
	 */
	final private static int AN_front_back = 2;
	final private static int AN_back_front = 1;
	final private static int AN_back_right = 5;
	final private static int AN_left_right = 3;
	final private static int AN_right_left = 4;
	final private static int AN_right_front = 6;
	final private static int AN_front_right = 11;
	final private static int AN_front_left = 7;
	final private static int AN_back_left = 9;
	final private static int AN_left_back = 8;
	final private static int AN_right_back = 12;
	final private static int AN_left_front = 10;
	final private static int AN_right_eat = 13;
	final private static int AN_left_eat = 14;
	final private static int AN_right_head_rot = 15;
	final private static int AN_left_head_rot = 16;
	final private static int AN_right_pug = 17;
	final private static int AN_left_pug = 18;
	final private static int AN_right_seat = 19;
	final private static int AN_left_seat = 20;
	final private static int AN_seat_right_head_rot = 21;
	final private static int AN_seat_left_head_rot = 22;
	final private static int AN_seat_right_stand = 23;
	final private static int AN_seat_left_stand = 24;
	
	
	/**
	 * Candidate buffers rebuilt at the end of each animation: every candidate, moving candidates
	 * only, and non-moving candidates only.
	 */
	private final static Vector<otborZver> otbirat = new Vector<otborZver>();
	private final static Vector<otborZver> otbiratMove = new Vector<otborZver>();
	private final static Vector<otborZver> otbiratNeMove = new Vector<otborZver>();
	
	/**
	 * Counts consecutive non-walking picks; once it exceeds 5, the next pick is taken from the
	 * moving list if that list is non-empty.
	 */
	private static int neMoveCnt = 0;
	private static int curDx = 0;
	private static int curDy = 0;
	
	/**
	 * Starts hidden (onaState 1) with a 106 by 89 frame box and no current animation; Process does
	 * nothing until onaState becomes 2, which this class never sets itself.
	 */
	public straus()
	{
	    super();
	
        Inited = false;
        
        kadrW = 106;
        kadrH = 89;

        type = 1;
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
	
        // Builds the shared animation table, unless Inited is already true.
        Init();
    }

	@Override
	public void Init()
	{
		// Inited is reset to false in the constructor, so each new instance rebuilds the static
		// table.
		if (Inited) return;
		
		try
		{
			
		    // Each sequence gets one frame name, one tick count and one mirror flag per frame; the
		    // true flags make Paint draw that frame flipped, which is how the left-facing variants
		    // reuse the right-facing images.
		    animZver aTmp = new animZver(TYPE_MOVE, 0, true, 8,
		            new String[] {"v1_1","v1_2","v1_3","v1_4","v1_5","v1_4","v1_3","v1_2"},
		            new int[] {1, 1, 1, 1, 1, 1, 1, 1},
		            new Boolean[] {false, false, false, false, false, false, false, false}
		    );
	
		    // Successors that may be picked once this animation's loops finish.
		    aTmp.setPotom(new int[] {AN_front_left, AN_front_right});
		    // Escape successors: the first is used when curSide is 1, the second otherwise; 0 ends
		    // the escape.
		    aTmp.setBezat(AN_front_left, AN_front_right);
		    animatii.put(AN_back_front, aTmp);
	
		    aTmp = new animZver(TYPE_MOVE, 0, true, 8,
		            new String[] {"v2_1","v2_2","v2_3","v2_4","v2_5","v2_4","v2_3","v2_2"},
		            new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1},
		            new Boolean[] {false, false, false, false, false, false, false, false}
		    );
	
		    aTmp.setPotom(new int[] {AN_back_left, AN_back_right});
		    aTmp.setBezat(AN_back_left, AN_back_right);
		    animatii.put(AN_front_back, aTmp);
	
		    aTmp = new animZver(TYPE_MOVE, 0, true, 10,
		            new String[] {"v3_1","v3_2","v3_3","v3_4","v3_5","v3_6","v3_7","v3_8","v3_9","v3_10"},
		            new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
		            new Boolean[] {false, false, false, false, false,  false, false, false, false, false}
		    );
	
		    // Walking right can be followed by turning, eating, head turning, the pug sequence or
		    // sitting; its left escape is a turn toward the back, and its right escape is 0
		    // because it is already heading to the right edge.
		    aTmp.setPotom(new int[] {AN_right_back, AN_right_front, AN_right_eat, AN_right_head_rot, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_back, 0);
		    animatii.put(AN_left_right, aTmp);		
	
		    aTmp = new animZver(TYPE_MOVE, 0, true, 10,
		            new String[] {"v3_1","v3_2","v3_3","v3_4","v3_5","v3_6","v3_7","v3_8","v3_9","v3_10"},
		            new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
		            new Boolean[] {true, true, true, true, true,  true, true, true, true, true}
		    );
	
		    aTmp.setPotom(new int[] {AN_left_back, AN_left_front, AN_left_eat, AN_left_head_rot, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(0, AN_left_back);
		    animatii.put(AN_right_left, aTmp);
		    
		    // A three-frame turn that plays once, then hands over to the animations that start
		    // from the new facing.
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t1_1","t1_2","t1_3"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {false, false, false}
		    );
			
		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_rot, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_front, AN_left_right);
		    
		    animatii.put(AN_back_right, aTmp);
	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t2_1","t2_2","t2_3"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {false, false, false}
		    );
			
		    aTmp.setPotom(new int[] {AN_back_front, AN_front_left, AN_front_right});
		    aTmp.setBezat(AN_front_left, AN_front_right);
		    
		    animatii.put(AN_right_front, aTmp);
	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t2_3","t2_2","t2_1"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_rot, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(AN_right_left, AN_left_back);
				    
		    animatii.put(AN_front_left, aTmp);
	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t1_3","t1_2","t1_1"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_front_back, AN_back_left, AN_back_right});
		    aTmp.setBezat(AN_back_left, AN_back_right);
				    
		    animatii.put(AN_left_back, aTmp);	
	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t1_1","t1_2","t1_3"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_rot, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(AN_right_left, AN_left_front);
				    
		    animatii.put(AN_back_left, aTmp);

		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t2_1","t2_2","t2_3"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_back_front, AN_front_left, AN_front_right});
		    aTmp.setBezat(AN_front_left, AN_front_right);
				    
		    animatii.put(AN_left_front, aTmp);	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t2_3","t2_2","t2_1"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_rot, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_front_right, aTmp);	
	
		    aTmp = new animZver(TYPE_ROTATE, 1, false, 3,
		    		new String[] {"t1_3","t1_2","t1_1"},
		    		new int[] {1, 1, 1},
		    		new Boolean[] {false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_front_back, AN_back_left, AN_back_right});
		    aTmp.setBezat(AN_back_left, AN_back_right);
				    
		    animatii.put(AN_right_back, aTmp);	

		    
		    /** eat loop **/
		    
		    int[] lst = new int[] {1, 1, 3, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		    // Eat loop: frames e1_3 and e1_6 are held for 3 ticks, and the 3 passed to the
		    // constructor gives this animation a random loop count.
		    String[] names = new String[] {
		    		 "e1_1","e1_2","e1_3","e1_4","e1_5","e1_6","e1_7","e1_8",
		    		 "e1_3","e1_4","e1_5","e1_6","e1_7","e1_8","e1_3","e1_10",
		    		 "e1_1"
		    };
		    
		    
		    // The same names and tick arrays are shared by the right and left variants; only the
		    // mirror flags differ.
		    aTmp = new animZver(TYPE_FROM_LR, 3, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false, false, false, false, false,
		    						false, false, false, false, false, false, false, false, false}
		    );

		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_head_rot, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_right_eat, aTmp);	


		    aTmp = new animZver(TYPE_FROM_LR, 3, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true, true, true, true, true,
		    						true, true, true, true, true, true, true, true, true}
		    );

		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_head_rot, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(AN_right_left, AN_left_back);
				    
		    animatii.put(AN_left_eat, aTmp);	

		    
		    /** rotate head **/
		    
		    lst = new int[] {20, 20, 20, 20, 20, 20, 20};
		    // Head turning holds each of its 7 frames for 20 ticks, so one loop lasts 140 ticks.
		    names = new String[] {
		    		"e2_1","e2_2","e2_3","e2_2",
		    		"e2_1", "e2_4", "e2_1"
		    };
		    
		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false, false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_right_head_rot, aTmp);	
		    
		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true, true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_left_head_rot, aTmp);	      
		    
		    /** pug **/
		    
		    lst = new int[] {1, 1, 3, 1, 1, 1, 50, 1, 1, 1};
		    // The seventh frame, e3_7, is held for 50 ticks, giving a long pause in the middle of
		    // the sequence.
		    names = new String[] {
		    		 "e3_1","e3_2","e3_3","e3_4","e3_5","e3_6","e3_7","e3_6",
		    		 "e3_5","e3_1"
		    };
		    
		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false, false, false, false,
		    						false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_rot, AN_right_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_right_pug, aTmp);
		    
		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true, true, true, true,
		    						true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_rot, AN_left_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_left_pug, aTmp);		    
		    
		    
		    /** seat **/
		    
		    lst = new int[] {1, 1, 1, 10};
		    names = new String[] {
		    		"e4_1","e4_2","e4_3","e4_4" 
		    };
		    
		    // Sitting down leads only to the seated head turn or to standing up, and both of its
		    // escapes go through standing up first.
		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_seat_right_head_rot, AN_seat_right_stand});
		    aTmp.setBezat(AN_seat_right_stand, AN_seat_right_stand);
				    
		    animatii.put(AN_right_seat, aTmp);

		    aTmp = new animZver(TYPE_FROM_LR, 1, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_seat_left_head_rot, AN_seat_left_stand});
		    aTmp.setBezat(AN_seat_left_stand, AN_seat_left_stand);
				    
		    animatii.put(AN_left_seat, aTmp);		    

		    
		    /** seat rotate head **/
		    
		    lst = new int[] {20, 20, 20, 20, 20, 20, 20};
		    names = new String[] {
		    		"b1_1","b1_2","b1_3","b1_2",
		    		"b1_1","b1_4","b1_1" 
		    };		    
		    
		    // Seated animations use TYPE_SEAT, so they never shift the position, and their only
		    // successor is standing up.
		    aTmp = new animZver(TYPE_SEAT, 1, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false, false, false, false}
		    );
		    
		    aTmp.setPotom(new int[] {AN_seat_right_stand});
		    aTmp.setBezat(AN_seat_right_stand, AN_seat_right_stand);
				    
		    animatii.put(AN_seat_right_head_rot, aTmp);

		    aTmp = new animZver(TYPE_SEAT, 1, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true, true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_seat_left_stand});
		    aTmp.setBezat(AN_seat_left_stand, AN_seat_left_stand);
				    
		    animatii.put(AN_seat_left_head_rot, aTmp);		    
		    
		    /** seat stand **/
		    
		    lst = new int[] {1, 1, 1, 1};
		    names = new String[] {
		    		"b2_1","b2_2","b2_3","b2_4"
		    };		    
		    
		    aTmp = new animZver(TYPE_SEAT, 1, false, names.length, names, lst,
		    		new Boolean[] {false, false, false, false}
		    );
		    
		    // Standing up returns to the full set of right-facing successors, as walking right
		    // does.
		    aTmp.setPotom(new int[] {AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_rot, AN_right_pug, AN_right_seat});
		    aTmp.setBezat(AN_right_back, AN_left_right);
				    
		    animatii.put(AN_seat_right_stand, aTmp);
		    
		    aTmp = new animZver(TYPE_SEAT, 1, false, names.length, names, lst,
		    		new Boolean[] {true, true, true, true}
		    );
		    
		    aTmp.setPotom(new int[] {AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_rot, AN_left_pug, AN_left_seat});
		    aTmp.setBezat(AN_right_left, AN_left_front);
				    
		    animatii.put(AN_seat_left_stand, aTmp);		    
		    
	        // Set only when every put succeeds; after an exception Inited stays false, so Process,
	        // Paint and Click do nothing until Init is called again.
	        Inited = true;
	        
		} catch (Exception e) {
			// Prints the exception and its stack trace to the console.
			System.out.println("!!! " + e);
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void Process()
	{
		// Advances the animation by one tick, then picks the next animation once the current one
		// has finished.
		if (!Inited) return;
		
		// State 1 means hidden or already escaped; nothing moves.
		if (onaState == 1) return;
		
		// State 2 places the sprite just outside the edge given by toSide and switches to state 3.
		if (onaState == 2)
		{
			nadobezat = false;
			onaState = 3;
			neMoveCnt = 0;
			
			curSide = toSide;
			
			// Side 1 starts at x = -kadrW (-106), fully off the left edge, walking right 2 px per
			// tick; any other side starts at x = 1280 walking left.
			if (curSide == 1)
			{
				gdeOnaX = -kadrW;
				gdeOnaY = 450;
				
				curAnim = AN_left_right;
				
				curDx = 2;
			}
			else
			{
				gdeOnaX = 1280;
				gdeOnaY = 450;

				curAnim = AN_right_left;
				
				curDx = -2;
			}
			
			// Loads the tick count of the first frame so that the countdown below starts with that
			// frame.
			curCadrRep = animatii.get(curAnim).kadri.elementAt(0).taktov;
			
			curDy = 0;
			
			// Six loops of the 10-frame, 1-tick walk take about 60 ticks, or about 120 px,
			// bringing the sprite from -106 to roughly x = 14.
			vsegoLoop = 6;		
			curLoop = 0;
			curCadr = 0;				
			return;
		}

		try
		{
			animZver taya = animatii.get(curAnim);
			// curCadrRep is the number of ticks left on the current frame; while it stays
			// positive, the same frame is shown again.
			curCadrRep--;
			
			// Walking animations move curDx and curDy on every tick, not only when the frame
			// changes.
			if (curCadrRep > 0)
			{
				if (taya.animType == TYPE_MOVE)
				{
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
				return;
			}
			curCadr++;
			
			
			// Next frame within the same loop; during an escape each frame lasts 1 tick, which
			// speeds up the playback.
			if (curCadr < taya.cnt)
			{
				curCadrRep = (nadobezat?1:taya.kadri.elementAt(curCadr).taktov);
				if (taya.animType == TYPE_MOVE)
				{
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
				return;
			}
			
			// All frames are done; start another loop until vsegoLoop loops have played.
			curLoop++;
			
			// For example, with vsegoLoop 3 the frames play through three times before falling out
			// to the selection below.
			if (curLoop < vsegoLoop)
			{
				curCadr = 0;
				curCadrRep = (nadobezat?1:taya.kadri.elementAt(curCadr).taktov);
				if (taya.animType == TYPE_MOVE)
				{
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
				return;
			}
		}
		catch (Exception e) {}
		
		// Any exception while stepping is caught and ignored, so control falls through to this
		// selection as if the animation had finished.
		if (nadobezat)
		{
			animZver aTmp = animatii.get(curAnim);
			// Follows the escape chain: for example, a sprite that came from the left (side 1)
			// while walking right goes AN_right_back, then AN_back_left, then AN_right_left, and
			// the bezatL of AN_right_left is 0.
			curAnim = (curSide == 1?aTmp.bezatL:aTmp.bezatR);

			// An escape entry of 0 means the sprite has walked off; it hides and notifies zveri
			// with whether it left from side 1.
			if (curAnim == 0)
			{
				onaState = 1;
				zveri.zveriUbezalo(curSide == 1);
				return;
			}
			aTmp = animatii.get(curAnim);
			
			curCadrRep = 1;
			curDy = 0;
			
			curDx = 0;
			vsegoLoop = 1;
			
			curLoop = 0;
			curCadr = 0;
			
			// If the next escape entry after this animation is 0, this is the final run to the
			// edge, at 4 px per tick toward the side it came from.
			if ((curSide == 1 ? aTmp.bezatL : aTmp.bezatR) == 0)
			{
				curDx = (curSide == 1? -4:4);
				// Enough loops to cover the distance to the edge: for side 1 at gdeOnaX 300 with
				// vsegoTaktov 10, (300+106)/40 = 10, plus 1 gives 11 loops.
				vsegoLoop = 1 + (curSide == 1? (gdeOnaX + kadrW)/(aTmp.vsegoTaktov*4):(1280 - gdeOnaX)/(aTmp.vsegoTaktov*4));
				if (vsegoLoop <= 0) vsegoLoop = 1;
			}
		}
		else
		{
			animZver aTmp = animatii.get(curAnim);
			
			// Rebuilds the candidate lists from the successors of the animation that just ended.
			otbirat.clear();
			otbiratMove.clear();
			otbiratNeMove.clear();
			
			// Each successor yields zero, one or several candidates; the walking ids can add up to
			// three each (diagonal up, diagonal down and straight).
			for (int i = 0; i < aTmp.potom.length; i++)
			{
				animZver candidate = animatii.get(aTmp.potom[i]);
				// Candidates that need no room check are added as idle choices with no movement.
				if (!candidate.checkForOtbor)
				{
					// A rep of 1 plays exactly one loop; a rep of 0 adds no candidate at all.
					if (candidate.rep == 1)
					{
						otbirat.add(new otborZver(aTmp.potom[i], 1, 0, 0));
						otbiratNeMove.add(new otborZver(aTmp.potom[i], 1, 0, 0));
					}
					else
					{
						if (candidate.rep != 0)
						{
							// Larger reps get a random loop count, game.getRandom(rep)+1; eating
							// passes 3.
							int r = game.getRandom(candidate.rep)+1;
							
							otbirat.add(new otborZver(aTmp.potom[i], r, 0, 0));
							otbiratNeMove.add(new otborZver(aTmp.potom[i], r, 0, 0));
						}
					}
				}
				else
				{
					// Walking candidates only enter when zveri reports room for at least one loop,
					// checked with twice the animation's vsegoTaktov; a flagged id that is not
					// among these four cases adds nothing.
					switch (aTmp.potom[i])
					{
						case AN_back_front:
					
							/** move to the front **/
							int needTaktov = candidate.vsegoTaktov*2;
							int vsegoVPereda = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);
							
							if (vsegoVPereda > 0)
							{
								// Walking toward the front moves dy +2 per tick; the candidate
								// added to otbirat and the one added to otbiratMove each draw
								// their own loop count.
								otbirat.add(new otborZver(AN_back_front, game.getRandom(vsegoVPereda)+1, 0, 2));
								otbiratMove.add(new otborZver(AN_back_front, game.getRandom(vsegoVPereda)+1, 0, 2));
							}
							break;
						
						case AN_front_back:
							
							/** move to the back **/
							needTaktov = candidate.vsegoTaktov*2;
							int vsegoNazad = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);
							
							if (vsegoNazad > 0)
							{
								otbirat.add(new otborZver(AN_front_back, game.getRandom(vsegoNazad)+1, 0, -2));
								otbiratMove.add(new otborZver(AN_front_back, game.getRandom(vsegoNazad)+1, 0, -2));
							}
							
							break;
							
						case AN_left_right:
							
							/** move from left to right **/
							needTaktov = candidate.vsegoTaktov*2;
							
							int vsegoVPravo = zveri.stepsToRight(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);
							int vsegoVPravoMin = zveri.stepsToRightMin(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);
							
							if (vsegoVPravo > 0)
							{
								// Diagonal room is checked with half the tick count, needTaktov/2,
								// because a diagonal step only moves 1 px vertically.
								int vsegoVRast = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov/2, curSide == 1);
								int vsegoVPered = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov/2, curSide == 1);
								
								// The diagonal loop count is capped by whichever is smaller, the
								// horizontal minimum room or the vertical room; for example,
								// min(4, 2) = 2.
								if (vsegoVRast > 0 && vsegoVPravoMin > 0)
								{
									int mina = Math.min(vsegoVPravoMin, vsegoVRast);
									otbirat.add(new otborZver(AN_left_right, game.getRandom(mina)+1, 2, -1));
									otbiratMove.add(new otborZver(AN_left_right, game.getRandom(mina)+1, 2, -1));
								}
								
								if (vsegoVPered > 0 && vsegoVPravoMin > 0)
								{
									int mina = Math.min(vsegoVPravoMin, vsegoVPered);
									otbirat.add(new otborZver(AN_left_right, game.getRandom(mina)+1, 2, 1));
									otbiratMove.add(new otborZver(AN_left_right, game.getRandom(mina)+1, 2, 1));
								}								
								
								// The straight horizontal walk is always offered once there is
								// room to the right, even when neither diagonal fits.
								otbirat.add(new otborZver(AN_left_right, game.getRandom(vsegoVPravo)+1, 2, 0));
								otbiratMove.add(new otborZver(AN_left_right, game.getRandom(vsegoVPravo)+1, 2, 0));
							}
							
							break;
							
						case AN_right_left:
							
							/** move from right to left **/
							needTaktov = candidate.vsegoTaktov*2;
							
							int vsegoVLevo = zveri.stepsToLeft(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);
							int vsegoVLevoMin = zveri.stepsToLeftMin(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov, curSide == 1);						
							
							if (vsegoVLevo > 0)
							{
								int vsegoVRast = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov/2, curSide == 1);
								int vsegoVPered = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, needTaktov/2, curSide == 1);
								
								if (vsegoVRast > 0 && vsegoVLevoMin > 0)
								{
									int mina = Math.min(vsegoVLevoMin, vsegoVRast);
									otbirat.add(new otborZver(AN_right_left, game.getRandom(mina)+1, -2, -1));
									otbiratMove.add(new otborZver(AN_right_left, game.getRandom(mina)+1, -2, -1));
								}
								
								if (vsegoVPered > 0 && vsegoVLevoMin > 0)
								{
									int mina = Math.min(vsegoVLevoMin, vsegoVPered);
									otbirat.add(new otborZver(AN_right_left, game.getRandom(mina)+1, -2, 1));
									otbiratMove.add(new otborZver(AN_right_left, game.getRandom(mina)+1, -2, 1));
								}								
								
								otbirat.add(new otborZver(AN_right_left, game.getRandom(vsegoVLevo)+1, -2, 0));
								otbiratMove.add(new otborZver(AN_right_left, game.getRandom(vsegoVLevo)+1, -2, 0));
							}
							
							break;							
					}
				}
			}
			
			// after too many idle animations, prefer a moving one
			if (neMoveCnt > 5)
			{
				// After more than five idle picks in a row, a walk is forced if any walk is
				// possible; otherwise another idle animation is taken and the counter keeps
				// growing.
				if (otbiratMove.size() > 0)
				{
					otborZver oz = otbiratMove.elementAt(game.getRandom(otbiratMove.size()));

					curAnim = oz.anim;
					curDx = oz.dx;
					curDy = oz.dy;

					curCadrRep = animatii.get(curAnim).kadri.elementAt(0).taktov;
					vsegoLoop = oz.needVsego;
					
					curLoop = 0;
					curCadr = 0;
					
					neMoveCnt = 0;
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
				else
				{
					otborZver oz = otbiratNeMove.elementAt(game.getRandom(otbiratNeMove.size()));

					curAnim = oz.anim;
					curDx = oz.dx;
					curDy = oz.dy;

					curCadrRep = animatii.get(curAnim).kadri.elementAt(0).taktov;
					vsegoLoop = oz.needVsego;
					
					curLoop = 0;
					curCadr = 0;						
					
					neMoveCnt++;
				}
			}
			else
			{
				// Normal pick: uniform over all candidates, so a walking id with both diagonals
				// open counts three times.
				otborZver oz = otbirat.elementAt(game.getRandom(otbirat.size()));
				
				curAnim = oz.anim;
				curDx = oz.dx;
				curDy = oz.dy;

				aTmp = animatii.get(curAnim);
				curCadrRep = aTmp.kadri.elementAt(0).taktov;
				vsegoLoop = oz.needVsego;
				
				curLoop = 0;
				curCadr = 0;
				
				// The first walking step is applied right away; any non-walking pick adds one to
				// the idle counter.
				if (aTmp.animType == TYPE_MOVE)
				{
					neMoveCnt = 0;
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
				else neMoveCnt++;
			}
		}
	}
	
	@Override
	public void Paint(Graphics g)
	{
		if (!Inited) return;
		
		if (onaState != 3) return;
		
		// Only the visible state 3 is drawn; the frame name selects a region of zveri's atlas
		// through zveri.kuski.
		animZver taya = animatii.get(curAnim);
		
		String kusNam = taya.kadri.elementAt(curCadr).name;
		
		Kusok k = zveri.kuski.get(kusNam);
		
		// A frame name missing from kuski just skips drawing for this tick.
		if (k == null) return;
		
		// transform 2 = mirror, 0 = none; anchor 20 = top | left
		if (taya.kadri.elementAt(curCadr).zerkal) g.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 2, gdeOnaX+kadrW-(k.w+k.dx), gdeOnaY+k.dy, 20);
		else g.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 0, gdeOnaX+k.dx, gdeOnaY+k.dy, 20);
	}

	@Override
	public void Click(int clickX, int clickY)
	{
		if (!Inited) return;
		
		if (onaState != 3) return;
		
		if (nadobezat) return;
		
		// The hit area is the whole 106 by 89 frame box at the current position, whatever the
		// visible pixels; clicks are ignored while escaping.
		if (Loader.collisionRect(clickX, clickY, new int[] {gdeOnaX, gdeOnaY, kadrW, kadrH}))
		{
			nadobezat = true;
			zveri.zveriUbezaet(curSide == 1);
			
			// If it is already walking toward its own exit edge, the escape starts at once by
			// speeding the walk up to 4 px per tick; otherwise Process will start the escape chain
			// when the current animation ends.
			if ((curSide == 1 && curAnim == AN_right_left) || (curSide == 2 && curAnim == AN_left_right))
			{
				curDy = 0;
				curDx = (curSide == 1? -4:4);
				// For side 1 at gdeOnaX 300, (300+106)/24 = 16, plus 1 gives 17 loops; curCadrRep
				// is left unchanged, so the current frame finishes first.
				vsegoLoop = 1 + (curSide == 1? (gdeOnaX + kadrW)/24:(1280 - gdeOnaX)/24);
				if (vsegoLoop <= 0) vsegoLoop = 1;
				curLoop = 0;
				curCadr = 0;
			}
		}
	}
}
