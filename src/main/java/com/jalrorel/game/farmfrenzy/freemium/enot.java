/*
 * Drives one animal sprite that enters the 1280-wide field from one side, wanders through a graph
 * of walk, turn and idle animations, and runs off when clicked. Init fills a static table keyed by
 * the AN_ ids; each entry holds its frames, the successors Process may pick when it ends, and a
 * pair of escape targets. Process is the per-tick state machine: onaState 2 places the sprite
 * off-screen, onaState 3 steps frames and position, and a finished animation is followed by a
 * random successor that fits the room zveri reports, or by the escape chain once Click has set
 * nadobezat. Paint draws the current frame from zveri's atlas, and the escape chain ends by
 * setting onaState back to 1 and telling zveri. The tables, curDx and curDy are static, so every
 * enot instance shares them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;

public class enot extends zverik
{
  /**
   * Animation id to its definition; Init puts every entry again for each new instance, and later
   * puts replace the earlier entries under the same keys.
   */
  private static final Hashtable<Integer, animZver> animatii = new Hashtable<Integer, animZver>();
  /**
   * Scratch list of next-animation candidates, cleared and refilled each time an animation ends
   * outside the escape path.
   */
  private static final Vector<otborZver> otbirat = new Vector<otborZver>();
  /**
   * Pixels added to gdeOnaX and gdeOnaY on each tick of a TYPE_MOVE animation; Process ignores
   * them for other types.
   */
  private static int curDx = 0;
  private static int curDy = 0;
  
  /**
   * Keys into animatii and values of curAnim; 0 is not a key and serves as the end of the escape
   * chain in the bezat pairs.
   */
  private static final int
  	AN_to_front         = 1,
  	AN_to_back          = 2,
  	AN_to_right         = 3,
  	AN_to_left          = 4,
  	       
  	AN_O1_r             = 5,
  	AN_O1_l             = 6,
  	AN_O1_r_            = 7,
  	AN_O1_l_            = 8,
  	AN_O2_r             = 9,
  	AN_O2_l             = 10,
  	AN_O3_r             = 11,
  	AN_O3_l             = 12,
  	AN_O3_r_            = 13,
  	AN_O3_l_            = 14,
  	AN_O4_r             = 15,
  	AN_O4_l             = 16,
  	AN_O7_r             = 21,
  	AN_O7_l             = 22,
  	AN_O8_r             = 23,
  	AN_O8_l             = 24,
  	AN_O9_r             = 25,
  	AN_O9_l             = 26,
  	AN_10_r             = 27,
  	AN_10_l             = 28,
  	
  	AN_right_front      = 32,
  	AN_left_front       = 36,
	AN_front_right      = 37,
	AN_front_left       = 33,
	AN_left_back        = 34,
	AN_right_back       = 38,
	AN_back_right       = 31,
	AN_back_left        = 35,
	AN_right_left_v     = 39,
  	AN_right_left_n     = 40,
  	AN_left_right_v     = 41,
  	AN_left_right_n     = 42;
  
  
  /**
   * Process moves the sprite only for TYPE_MOVE animations; the other two types play in place.
   */
  private static final int TYPE_MOVE = 1;
  private static final int TYPE_ROTATE = 2;
  private static final int TYPE_OST = 3;
  
  private static final boolean DEBUG = false;
	
	/**
	 * kadrW and kadrH give the sprite's box, used for the off-screen start, the click hit test,
	 * mirroring and the escape distance; onaState 1 keeps Process inert until it becomes 2.
	 */
	public enot()
	{
		Inited = false;
		kadrW = 102;
		kadrH = 85;
		type = TYPE_ROTATE;
		
		onaState = 1;
		nadobezat = false;
		
		curSide  = -1;
		toSide = 0;
		
		curAnim = -1;
		vsegoLoop = -1;
		curLoop = -1;
		curCadr = -1;
		curCadrRep = -1;
		
		gdeOnaX = gdeOnaY = -1;
		
		Init();
	}
	
	/**
	 * Each entry is built, then given its successor list (setPotom) and its escape pair
	 * (setBezat), whose first value Process uses when curSide is 1 and second otherwise.
	 */
	public void Init()
	{
		// Inited is set only after every entry is stored, so an exception part-way leaves it false
		// and Process, Paint and Click do nothing until Init succeeds.
		if (Inited) return;
		try
		{
			animZver a;
			
			// Walk toward the viewer; its successors are the two turns that face sideways again.
			a = new animZver(TYPE_MOVE, 0, true, 6, 
					new String[] {"d1_1", "d1_2", "d1_3", "d1_4", "d1_5", "d1_6"},
					new int[] {1, 1, 1, 1, 1, 1}, 
					new Boolean[] {false, false, false, false, false, false});
			a.setPotom(new int[] {AN_front_left, AN_front_right});
			a.setBezat(AN_front_left, AN_front_right);
			animatii.put(AN_to_front, a);
			
			a = new animZver(TYPE_MOVE, 0, true, 6, 
					new String[] {"d2_1", "d2_2", "d2_3", "d2_4", "d2_5", "d2_6"},
					new int[] {1, 1, 1, 1, 1, 1}, 
					new Boolean[] {false, false, false, false, false, false});
			a.setPotom(new int[] {AN_back_left, AN_back_right});
			a.setBezat(AN_back_left, AN_back_right);
			animatii.put(AN_to_back, a);
			
			// Sideways walk of 12 one-tick frames; the escape pair sends a side-1 sprite into the
			// right_left_n turnaround and gives 0 for the other side, meaning it is already
			// heading for its exit.
			a = new animZver(TYPE_MOVE, 0, true, 12, 
					new String[] {"d3_1", "d3_2", "d3_3", "d3_4", "d3_5", "d3_6", "d3_7", "d3_8", "d3_9", "d3_10", "d3_11", "d3_12"},
					new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 
					new Boolean[] {false, false, false, false, false, false, false, false, false, false, false, false});
			a.setPotom(new int[] {AN_right_back, AN_right_front, AN_O1_r, AN_O2_r});
			a.setBezat(AN_right_left_n, 0);
			animatii.put(AN_to_right, a);
			
			// Same frame names as AN_to_right with every per-frame flag true; the escape pair is
			// the reverse of AN_to_right's.
			a = new animZver(TYPE_MOVE, 0, true, 12, 
					new String[] {"d3_1", "d3_2", "d3_3", "d3_4", "d3_5", "d3_6", "d3_7", "d3_8", "d3_9", "d3_10", "d3_11", "d3_12"},
					new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 
					new Boolean[] {true, true, true, true, true, true, true, true, true, true, true, true});
			a.setPotom(new int[] {AN_left_back, AN_left_front, AN_O1_l, AN_O2_l});
			a.setBezat(0, AN_left_right_n);
			animatii.put(AN_to_left, a);
			
			// Single-frame turns; each leads only to the walk it turns into.
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o6_1"}, 
					new int[] {1},
					new Boolean[] {false});
			a.setPotom(new int[] {AN_to_right});
			a.setBezat(AN_right_left_v, AN_to_right);
			animatii.put(AN_back_right, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o5_1"}, 
					new int[] {1},
					new Boolean[] {false});
			a.setPotom(new int[] {AN_to_front});
			a.setBezat(AN_right_left_n, AN_to_right);
			animatii.put(AN_right_front, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o5_1"}, 
					new int[] {1},
					new Boolean[] {true});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_left_right_n);
			animatii.put(AN_front_left, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o6_1"}, 
					new int[] {1},
					new Boolean[] {true});
			a.setPotom(new int[] {AN_to_back});
			a.setBezat(AN_to_left, AN_left_right_v);
			animatii.put(AN_left_back, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o6_1"}, 
					new int[] {1},
					new Boolean[] {true});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_left_right_v);
			animatii.put(AN_back_left, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o5_1"}, 
					new int[] {1},
					new Boolean[] {true});
			a.setPotom(new int[] {AN_to_front});
			a.setBezat(AN_to_left, AN_left_right_n);
			animatii.put(AN_left_front, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o5_1"}, 
					new int[] {1},
					new Boolean[] {false});
			a.setPotom(new int[] {AN_to_right});
			a.setBezat(AN_right_left_n, AN_to_right);
			animatii.put(AN_front_right, a);
			
			a = new animZver(TYPE_ROTATE, 1, true, 1, new String[] {"o6_1"}, 
					new int[] {1},
					new Boolean[] {false});
			a.setPotom(new int[] {AN_to_back});
			a.setBezat(AN_right_left_v, AN_to_right);
			animatii.put(AN_right_back, a);
			
			// Four-frame turnarounds, reached only through escape pairs; each escapes into
			// AN_to_left for side 1 and AN_to_right otherwise, the walks that carry the sprite
			// out.
			a = new animZver(TYPE_ROTATE, 1, false, 4, new String[] {"o6_1", "d2_1", "o6_1", "d3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {false, false, true, true});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_to_right);
			animatii.put(AN_right_left_v, a);
			
			a = new animZver(TYPE_ROTATE, 1, false, 4, new String[] {"o5_1", "d1_1", "o5_1", "d3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {false, false, true, true});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_to_right);
			animatii.put(AN_right_left_n, a);
			
			a = new animZver(TYPE_ROTATE, 1, false, 4, new String[] {"o6_1", "d2_1", "o6_1", "d3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {true, false, false, false});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_to_right);
			animatii.put(AN_left_right_v, a);
			
			a = new animZver(TYPE_ROTATE, 1, false, 4, new String[] {"o5_1", "d1_1", "o5_1", "d3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {true, false, false, false});
			a.setPotom(new int[] {AN_to_left});
			a.setBezat(AN_to_left, AN_to_right);
			animatii.put(AN_left_right_n, a);
			
			// Idle poses start here; their successors are idle variations and every escape pair
			// points at AN_O1_r_, which plays these frames backwards before the walk-off.
			a = new animZver(TYPE_OST, 1, false, 3, new String[] {"o1_1", "o1_2", "o1_3"}, 
					new int[] {1, 1, 1},
					new Boolean[] {false, false, false});
			a.setPotom(new int[] {AN_O9_r, AN_O4_r, AN_O8_r, AN_O7_r});
			a.setBezat(AN_O1_r_, AN_O1_r_);
			animatii.put(AN_O1_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 3, new String[] {"o1_1", "o1_2", "o1_3"}, 
					new int[] {1, 1, 1},
					new Boolean[] {true, true, true});
			a.setPotom(new int[] {AN_O9_l, AN_O4_l, AN_O8_l, AN_O7_l});
			a.setBezat(AN_O1_l_, AN_O1_l_);
			animatii.put(AN_O1_l, a);
			
			// Reversed O1 frames, returning from idle to walking, turning or another idle.
			a = new animZver(TYPE_OST, 1, false, 3, new String[] {"o1_3", "o1_2", "o1_1"}, 
					new int[] {1, 1, 1},
					new Boolean[] {false, false, false});
			a.setPotom(new int[] {AN_to_right, AN_right_back, AN_right_front, AN_O2_r, AN_O3_r});
			a.setBezat(AN_right_left_n, AN_to_right);
			animatii.put(AN_O1_r_, a);
			
			a = new animZver(TYPE_OST, 1, false, 3, new String[] {"o1_3", "o1_2", "o1_1"}, 
					new int[] {1, 1, 1},
					new Boolean[] {true, true, true});
			a.setPotom(new int[] {AN_to_left, AN_left_back, AN_left_front, AN_O2_l, AN_O3_l}); 
			a.setBezat(AN_to_left, AN_left_right_n);
			animatii.put(AN_O1_l_, a);
			
			// Frame durations vary per frame, so a single loop of this animation lasts 43 ticks in
			// total.
			a = new animZver(TYPE_OST, 1, false, 10, new String[] {"o2_1", "o2_2", "o2_3", "o2_2", "o2_3", "o2_2", "o2_3", "o2_2", "o2_3", "o2_1"}, 
					new int[] {10, 3, 5, 3, 5, 3, 5, 3, 5, 1},
					new Boolean[] {false, false, false, false, false, false, false, false, false, false});
			a.setPotom(new int[] {AN_to_right, AN_O1_r, AN_O3_r});
			a.setBezat(AN_right_left_n, AN_to_right);
			animatii.put(AN_O2_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 10, new String[] {"o2_1", "o2_2", "o2_3", "o2_2", "o2_3", "o2_2", "o2_3", "o2_2", "o2_3", "o2_1"}, 
					new int[] {10, 3, 5, 3, 5, 3, 5, 3, 5, 1},
					new Boolean[] {true, true, true, true, true, true, true, true, true, true});
			a.setPotom(new int[] {AN_to_left, AN_O1_l, AN_O3_l});
			a.setBezat(AN_to_left, AN_left_right_n);
			animatii.put(AN_O2_l, a);
			
			// O3 leads only to AN_10, and AN_10 only back out through the reversed O3_ frames.
			a = new animZver(TYPE_OST, 1, false, 4, new String[] {"o3_1", "o3_2", "o3_3", "o3_4"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {false, false, false, false});
			a.setPotom(new int[] {AN_10_r});
			a.setBezat(AN_O3_r_, AN_O3_r_);
			animatii.put(AN_O3_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 4, new String[] {"o3_1", "o3_2", "o3_3", "o3_4"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {true, true, true, true});
			a.setPotom(new int[] {AN_10_l});
			a.setBezat(AN_O3_l_, AN_O3_l_);
			animatii.put(AN_O3_l, a);
			
			a = new animZver(TYPE_OST, 1, false, 4, new String[] {"o3_4", "o3_3", "o3_2", "o3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {false, false, false, false});
			a.setPotom(new int[] {AN_to_right, AN_right_front, AN_right_back, AN_O1_r});
			a.setBezat(AN_right_left_n, AN_to_right);
			animatii.put(AN_O3_r_, a);
			
			a = new animZver(TYPE_OST, 1, false, 4, new String[] {"o3_4", "o3_3", "o3_2", "o3_1"}, 
					new int[] {1, 1, 1, 1},
					new Boolean[] {true, true, true, true});
			a.setPotom(new int[] {AN_to_left, AN_left_front, AN_left_back, AN_O1_l}); 
			a.setBezat(AN_to_left, AN_left_right_n);
			animatii.put(AN_O3_l_, a);
			
			a = new animZver(TYPE_OST, 1, false, 19, new String[] {"o4_1", "o4_2", "o4_3", "o4_2", "o4_3", "o4_2", "o4_3", "o4_2", "o4_3", "o4_4", "o4_5", "o4_6", "o4_5", "o4_6", "o4_5", "o4_6", "o4_5", "o4_4", "o4_1"},
					new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
					new Boolean[] {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false});
			a.setPotom(new int[] {AN_O9_r, AN_O1_r_, AN_O8_r, AN_O7_r});
			a.setBezat(AN_O1_r_, AN_O1_r_);
			animatii.put(AN_O4_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 19, new String[] {"o4_1", "o4_2", "o4_3", "o4_2", "o4_3", "o4_2", "o4_3", "o4_2", "o4_3", "o4_4", "o4_5", "o4_6", "o4_5", "o4_6", "o4_5", "o4_6", "o4_5", "o4_4", "o4_1"},
					new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
					new Boolean[] {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true});
			a.setPotom(new int[] {AN_O9_l, AN_O1_l_, AN_O8_l, AN_O7_l});
			a.setBezat(AN_O1_l_, AN_O1_l_);
			animatii.put(AN_O4_l, a);
			
			a = new animZver(TYPE_OST, 1, false, 9, 
					new String[] {"o7_1", "o7_2", "o7_3", "o7_4", "o7_5", "o7_4", "o7_3", "o7_2", "o7_1"},
					new int[] {1, 10, 1, 1, 30, 1, 1, 1, 1},        
					new Boolean[] {false, false, false, false, false, false, false, false, false});
			a.setPotom(new int[] {AN_O9_r, AN_O1_r_, AN_O8_r, AN_O4_r}); 
			a.setBezat(AN_O1_r_, AN_O1_r_);
			animatii.put(AN_O7_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 9, 
					new String[] {"o7_1", "o7_2", "o7_3", "o7_4", "o7_5", "o7_4", "o7_3", "o7_2", "o7_1"},
					new int[] {1, 10, 1, 1, 30, 1, 1, 1, 1},        
					new Boolean[] {true, true, true, true, true, true, true, true, true});
			a.setPotom(new int[] {AN_O9_l, AN_O1_l_, AN_O8_l, AN_O4_l});
			a.setBezat(AN_O1_l_, AN_O1_l_);
			animatii.put(AN_O7_l, a);
			
			a = new animZver(TYPE_OST, 1, false, 3, 
					new String[] {"o8_1", "o8_2", "o8_1"},
					new int[] {30, 30, 30},        
					new Boolean[] {false, false, false});
			a.setPotom(new int[] {AN_O9_r, AN_O1_r_, AN_O7_r, AN_O4_r}); 
			a.setBezat(AN_O1_r_, AN_O1_r_);
			animatii.put(AN_O8_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 3, 
					new String[] {"o8_1", "o8_2", "o8_1"},
					new int[] {30, 30, 30},        
					new Boolean[] {true, true, true});
			a.setPotom(new int[] {AN_O9_l, AN_O1_l_, AN_O7_l, AN_O4_l});
			a.setBezat(AN_O1_l_, AN_O1_l_);
			animatii.put(AN_O8_l, a);
			
			a = new animZver(TYPE_OST, 1, false, 7, 
					new String[] {"o9_1", "o9_2", "o9_3", "o9_4", "o9_3", "o9_2", "o9_1"},
					new int[] {20, 20, 20, 20, 20, 20, 20},        
					new Boolean[] {false, false, false, false, false, false, false});
			a.setPotom(new int[] {AN_O8_r, AN_O1_r_, AN_O7_r, AN_O4_r}); 
			a.setBezat(AN_O1_r_, AN_O1_r_);
			animatii.put(AN_O9_r, a);
			
			a = new animZver(TYPE_OST, 1, false, 7, 
					new String[] {"o9_1", "o9_2", "o9_3", "o9_4", "o9_3", "o9_2", "o9_1"},
					new int[] {20, 20, 20, 20, 20, 20, 20},        
					new Boolean[] {true, true, true, true, true, true, true});
			a.setPotom(new int[] {AN_O8_l, AN_O1_l_, AN_O7_l, AN_O4_l});
			a.setBezat(AN_O1_l_, AN_O1_l_);
			animatii.put(AN_O9_l, a);
			
			// Of all the entries, only AN_10_r and AN_10_l pass 10 as the second argument.
			a = new animZver(TYPE_OST, 10, false, 2, 
					new String[] {"o10_1", "o10_2"},
					new int[] {10, 10},        
					new Boolean[] {false, false});
			a.setPotom(new int[] {AN_O3_r_}); 
			a.setBezat(AN_O3_r_, AN_O3_r_);
			animatii.put(AN_10_r, a);
			
			a = new animZver(TYPE_OST, 10, false, 2, 
					new String[] {"o10_1", "o10_2"},
					new int[] {10, 10},        
					new Boolean[] {true, true});
			a.setPotom(new int[] {AN_O3_l_});
			a.setBezat(AN_O3_l_, AN_O3_l_);
			animatii.put(AN_10_l, a);
			
			Inited = true;
		}	
		catch (Exception e)
		{
			// The exception is only printed; Inited stays false.
			System.out.println("!!! "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * One call per game tick; Paint and Click read the state it leaves.
	 */
	public void Process()
	{
		if (!Inited) return;
		// onaState 1 means off the field: before spawning or after escaping.
		if (onaState == 1) return;
	
		// entering the field from the chosen side
		if (onaState == 2)
		{
			nadobezat = false;
			onaState = 3;
			// Side 1 starts fully left of the screen (x = -kadrW) walking right at 2 px per tick;
			// any other side starts at x = 1280 walking left.
			curSide = toSide;
			if (curSide == 1)
			{
				gdeOnaX = -kadrW;
				gdeOnaY = 420;
				curAnim = AN_to_right;
				curDx = 2;
			}
			else
			{
				gdeOnaX = 1280;
				gdeOnaY = 420;
				curAnim = AN_to_left;
				curDx = -2;
			}
			// Frame 0 lasts taktov ticks of the animation's first frame.
			curCadrRep = animatii.get(curAnim).kadri.elementAt(0).taktov;
			curDy = 0;
			// Six loops of the 12-frame entry walk.
			vsegoLoop = 6;
			curLoop = 0;
			curCadr = 0;
			return;
		}
	
		try
		{
			animZver oz = animatii.get(curAnim);
		
			// curCadrRep counts the ticks left on the current frame; a move animation advances the
			// position on each of those ticks.
			curCadrRep--;
			if (curCadrRep > 0)
			{	
				if (oz.animType == TYPE_MOVE)
				{
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
			
			}
			else
			{
				curCadr++;
				if (curCadr < oz.cnt)
				{
					// While fleeing every frame lasts one tick, so escape animations play at one
					// frame per tick regardless of their taktov values.
					curCadrRep = (nadobezat) ? 1 : oz.kadri.elementAt(curCadr).taktov;
				
					if (oz.animType == TYPE_MOVE)
					{
						gdeOnaX += curDx;
						gdeOnaY += curDy;
					}
				}
				else
				{
					// After the last frame the loop count rises; once vsegoLoop loops are done the
					// throw hands control to the catch block, which picks the next animation.
					curLoop++;
					if (curLoop < vsegoLoop)
					{
						curCadr = 0;
						curCadrRep = (nadobezat) ? 1 : oz.kadri.elementAt(curCadr).taktov;
					
						if (oz.animType == TYPE_MOVE)
						{
							gdeOnaX += curDx;
							gdeOnaY += curDy;
						}
					}
					else throw new Exception("new");
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from the try block also lands here, not only the end-of-loops signal.
			if (nadobezat)
			{
				animZver oz = animatii.get(curAnim);
				
				// Escape example for side 1 while walking right: AN_to_right gives
				// AN_right_left_n, which gives AN_to_left, whose side-1 value is 0, so the next
				// end sets onaState 1.
				curAnim = (curSide == 1) ? oz.bezatL : oz.bezatR;
				if (curAnim == 0)
				{
					onaState = 1;
					
					// zveri is told the sprite left and which side it left by.
					zveri.zveriUbezalo(curSide == 1);
				}
				else
				{
					animZver oz2 = animatii.get(curAnim);
					
					// Escape steps play one loop in place unless the step after them is 0.
					curCadrRep = 1;
					curDx = 0;
					curDy = 0;
					vsegoLoop = 1;
					curLoop = 0;
					curCadr = 0;
					// A 0 here means curAnim is the final walk-off, so it gets speed 4 and enough
					// loops to clear the edge.
					int potom = (curSide == 1) ? oz2.bezatL : oz2.bezatR;
					if (potom == 0)
					{
						curDx = (curSide == 1) ? -4 : 4;
						// Side 1 must cover gdeOnaX + kadrW pixels to be fully off the left edge,
						// otherwise 1280 - gdeOnaX to pass the right edge; each loop covers
						// vsegoTaktov * 4 pixels.
						vsegoLoop = (curSide == 1) ? (gdeOnaX + kadrW) / (oz2.vsegoTaktov * 4) : (1280 - gdeOnaX) / (oz2.vsegoTaktov * 4); 
						// The extra loop covers the remainder lost by integer division.
						vsegoLoop++;
						// A sprite already past the edge gives a negative quotient; at least one
						// loop is still played.
						if (vsegoLoop <= 0) vsegoLoop = 1;
					}
				}
			}
			else
			{
				animZver oz = animatii.get(curAnim);
				
				// Each successor adds zero or more candidates; the winner is drawn uniformly, so a
				// successor with several entries has a larger chance.
				otbirat.clear();
				int otborRep = 0;
				
				for (int i=0; i<oz.potom.length; i++)
				{
					animZver potom = animatii.get(oz.potom[i]);
					// Successors with checkForOtbor false, here the idle poses, need no room
					// check; rep 0 adds no candidate, rep 1 one loop, other values one plus
					// getRandom(rep) loops.
					if (!potom.checkForOtbor)
					{
						if (potom.rep == 1) otbirat.add(new otborZver(oz.potom[i], 1, 0, 0));
						else if (potom.rep != 0) {
							otborRep = game.getRandom(potom.rep);
							otbirat.add(new otborZver(oz.potom[i], otborRep+1, 0, 0));
						}
					}
					else
					{
						animZver potomToPos = null;
					 
						// Turns and walks are allowed only if zveri reports at least one step of
						// room toward the direction they face; a step is vsegoTaktov * 2 pixels,
						// one loop at speed 2.
						switch(oz.potom[i])
						{
						case AN_left_back:
						case AN_right_back:
						case AN_to_back:
							potomToPos = animatii.get(AN_to_back); 
							int steps2B = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							if (steps2B > 0)
							{
								if (oz.potom[i] == AN_to_back)
								{
									// Walking back moves up at 2 px per tick for a random number
									// of loops within the room found.
									otbirat.add(new otborZver(AN_to_back, game.getRandom(steps2B)+1, 0, -2));
								}
								else otbirat.add(new otborZver(oz.potom[i], 1, 0, 0));
							}
							break;
					 
						case AN_right_front:
						case AN_left_front:
						case AN_to_front:
							potomToPos = animatii.get(AN_to_front);
							int steps2F = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							if (steps2F > 0)
							{
								if (oz.potom[i] == AN_to_front)
								{
									// Walking to the front moves down at 2 px per tick.
									otbirat.add(new otborZver(AN_to_front, game.getRandom(steps2F)+1, 0, 2));
								}
								else otbirat.add(new otborZver(oz.potom[i], 1, 0, 0));
							}
							break;
					 
						case AN_back_right:
						case AN_front_right:
						case AN_to_right:
							potomToPos = animatii.get(AN_to_right);
							int steps2R = zveri.stepsToRight(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							// Sideways walks may add up to three candidates: straight, and
							// diagonal with dy -1 or +1 limited by the smaller of the
							// stepsToRightMin result and the vertical room.
							int steps2RP = zveri.stepsToRightMin(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							if (steps2R > 0)
							{
								int steps2FR = 0;
								int steps2BR = 0;
								if (oz.potom[i] == AN_to_right)
								{
									// Vertical room is measured with half the step, since the
									// diagonal moves 1 px vertically per tick instead of 2.
									steps2BR = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2/2, (curSide == 1));                 				
									steps2FR = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2/2, (curSide == 1));  
									if (steps2BR > 0 && steps2RP > 0)
									{
										int i_n = game.getRandom(Math.min(steps2RP, steps2BR));
										otbirat.add(new otborZver(AN_to_right, i_n+1, 2, -1));
									}
									if (steps2FR > 0 && steps2RP > 0)
									{
										int i_n = game.getRandom(Math.min(steps2RP, steps2FR));
										otbirat.add(new otborZver(AN_to_right, i_n+1, 2, 1));
									}
									// The straight walk uses the full sideways room from
									// stepsToRight.
									otbirat.add(new otborZver(AN_to_right, game.getRandom(steps2R)+1, 2, 0));
								}
								else otbirat.add(new otborZver(oz.potom[i], 1, 0, 0));
							}
					 
							break;
					 
						case AN_front_left:
						case AN_back_left:
						case AN_to_left:
							potomToPos = animatii.get(AN_to_left);
							int steps2L = zveri.stepsToLeft(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							int steps2LP = zveri.stepsToLeftMin(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2, (curSide == 1));
							if (steps2L > 0)
							{
								int steps2FL = 0;
								int steps2BL = 0;
								if (oz.potom[i] == AN_to_left)
								{
									steps2BL = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2/2, (curSide == 1));                 				
									steps2FL = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, potomToPos.vsegoTaktov*2/2, (curSide == 1));  
									if (steps2BL > 0 && steps2LP > 0)
									{
										// Left-hand version of the diagonal choice, with dx -2.
										int i_n = game.getRandom(Math.min(steps2LP, steps2BL));
										otbirat.add(new otborZver(AN_to_left, i_n+1, -2, -1));
									}
									if (steps2FL > 0 && steps2LP > 0)
									{
										int i_n = game.getRandom(Math.min(steps2LP, steps2FL));
										otbirat.add(new otborZver(AN_to_left, i_n+1, -2, 1));
									}
									otbirat.add(new otborZver(AN_to_left, game.getRandom(steps2L)+1, -2, 0));
								}
								else otbirat.add(new otborZver(oz.potom[i], 1, 0, 0));
							}

							break;
					 
					    }
				    }
			    }
			
			    // getRandom picks the index into the candidate list.
			    otborZver winner = otbirat.elementAt(game.getRandom(otbirat.size()));
					
			    curAnim = winner.anim;
			    curDx = winner.dx;
			    curDy = winner.dy;
				animZver potom = animatii.get(curAnim);
				curCadrRep = potom.kadri.elementAt(0).taktov;
				vsegoLoop = winner.needVsego;
				curLoop = 0;
				curCadr = 0;
				
				// The first tick of a new move animation already moves, as every later tick does.
				if (potom.animType == TYPE_MOVE)
				{
					gdeOnaX += curDx;
					gdeOnaY += curDy;
				}
			}
		}
	}

	/**
	 * Draws nothing unless the sprite is on the field in state 3.
	 */
	public void Paint(Graphics g)
    {
		if (!Inited) return;
		if (onaState != 3) return;

		animZver oz = animatii.get(curAnim);
		String name = oz.kadri.elementAt(curCadr).name;
		Kusok k = zveri.kuski.get(name);
		// A frame name without an atlas entry leaves the sprite undrawn for that tick.
		if (k == null) return;
		
		// transform 2 mirrors the frame, anchor 20 is top-left
		if (oz.kadri.elementAt(curCadr).zerkal)
		{
			// Mirroring keeps the offset dx measured from the box's right side: with kadrW 102,
			// k.w 60 and k.dx 10 the region starts at gdeOnaX + 32 and ends 10 px from the right
			// edge.
			g.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 2, (gdeOnaX + kadrW-(k.w+k.dx)), (gdeOnaY+k.dy), 20);
		}
		else
		{
			g.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 0, (gdeOnaX + k.dx), (gdeOnaY+k.dy), 20);
		}
    }
	
	/**
	 * A hit while the sprite is on the field starts its escape; later hits are ignored once
	 * nadobezat is set.
	 */
	public void Click(int clX, int clY)
	{
		if (!Inited) return;
		if (onaState != 3) return;
		
		if (!nadobezat && Loader.collisionRect(clX, clY, new int[] {gdeOnaX, gdeOnaY, kadrW, kadrH}))
		{
			nadobezat = true;
			
			zveri.zveriUbezaet(curSide == 1);
			
			// If the sprite already walks toward the side it came from, it keeps that walk and
			// only switches to escape speed; otherwise the current animation finishes and Process
			// follows the escape pairs.
			if ((curSide == 1 && curAnim == AN_to_left) || (curSide != 1 && curAnim == AN_to_right))
			{
				curDy = 0;
				curDx = (curSide == 1) ? -4 : 4;
				// 48 is one walk loop at escape speed: 12 one-tick frames at 4 px each.
				vsegoLoop = (curSide == 1) ? (gdeOnaX + kadrW) / (48) : (1280 - gdeOnaX) / (48); 
				vsegoLoop++;
				curLoop = 0;
				curCadr = 0;
				if (vsegoLoop <= 0) vsegoLoop = 1;
			}
		}
	}
	
}
