// Stand-in for Play Games Services v2 (not served): the saved-games client; nothing here hands one out.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public interface SnapshotsClient {
    Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound);

    Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata);

    Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange);

    Task<Void> discardAndClose(Snapshot snapshot);

    /**
     * This is an interface in this stub, while Play Games Services declares DataOrConflict as a
     * class.
     */
    interface DataOrConflict<T> {
        boolean isConflict();

        T getData();

        SnapshotConflict getConflict();
    }

    interface SnapshotConflict {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();
    }
}
