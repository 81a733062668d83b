// Stand-in for Play Games Services v2 (not served): name and time of a saved game.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    String getUniqueName();

    long getLastModifiedTimestamp();
}
