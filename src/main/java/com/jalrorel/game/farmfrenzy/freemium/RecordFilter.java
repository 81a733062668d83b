package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Selects records by their raw byte content. Returning true keeps the record.
 */
public interface RecordFilter {
	
	/**
	 * Returns if record matches criteria
	 * 
	 * @param value
	 *            the record
	 * @return true if record matches criteria, false otherwise
	 */
	public boolean matches(byte[] value);
}
