package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Told by RecordStore of each record added, changed or deleted.
 */
public interface RecordListener {
	void recordAdded(RecordStore recordStore, int recordId);
	void recordChanged(RecordStore recordStore, int recordId);
	void recordDeleted(RecordStore recordStore, int recordId);
}
