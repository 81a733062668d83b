package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Orders records given as raw bytes. compare returns exactly PRECEDES, EQUIVALENT or FOLLOWS (-1,
 * 0 or 1), not just any negative or positive number.
 */
public interface RecordComparator {

	/**
	 * The record is less than the comparison record
	 */
	public static final int PRECEDES = -1;

	/**
	 * The record is equal to the comparison record
	 */
	public static final int EQUIVALENT = 0;

	/**
	 * The record is greater than the comparison record
	 */
	public static final int FOLLOWS = 1;
	

	/**
	 * Compares the two specified records to see if one is greater than, less than, or equal to the other
	 * 
	 * @param rec1
	 *            record 1
	 * @param rec2
	 *            record 2
	 * @return PRECEDES, EQUIVALENT or FOLLOWS
	 */
	public int compare(byte[] rec1, byte[] rec2);
}
