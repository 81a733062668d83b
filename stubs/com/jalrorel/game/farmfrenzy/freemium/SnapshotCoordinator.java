// Stand-in for the saved-games coordinator helper (not served): keeps each saved game open at most once and tells waiters when it closes.
package com.jalrorel.game.farmfrenzy.freemium;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class SnapshotCoordinator {
    private static final SnapshotCoordinator instance = new SnapshotCoordinator();

    private final Set<String> opened = new HashSet<>();
    private final Map<String, List<TaskCompletionSource<Result>>> waiting = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return instance;
    }

    /** Completes once the named saved game is not open. */
    public synchronized Task<Result> waitForClosed(String filename) {
        if (!opened.contains(filename)) {
            return Tasks.forResult(Status.RESULT_SUCCESS);
        }
        TaskCompletionSource<Result> source = new TaskCompletionSource<>();
        List<TaskCompletionSource<Result>> list = waiting.get(filename);
        if (list == null) {
            list = new ArrayList<>();
            waiting.put(filename, list);
        }
        list.add(source);
        return source.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        return openOnce(metadata.getUniqueName(), () -> client.open(metadata));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String filename, boolean createIfNotFound) {
        return openOnce(filename, () -> client.open(filename, createIfNotFound));
    }

    /** Discards the changes; the file counts as closed on success, and on failure too when closeOnFailure is set. */
    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot, final boolean closeOnFailure) {
        if (snapshot == null) {
            return Tasks.forException(new IllegalArgumentException("no snapshot to discard"));
        }
        final String filename = snapshot.getMetadata().getUniqueName();
        Task<Void> task = client.discardAndClose(snapshot);
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful() || closeOnFailure) {
                setClosed(filename);
            }
        });
        return task;
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        final String filename = snapshot.getMetadata().getUniqueName();
        Task<SnapshotMetadata> task = client.commitAndClose(snapshot, change);
        task.addOnSuccessListener(metadata -> setClosed(filename));
        return task;
    }

    public void setClosed(String filename) {
        List<TaskCompletionSource<Result>> list;
        synchronized (this) {
            opened.remove(filename);
            list = waiting.remove(filename);
        }
        if (list != null) {
            for (TaskCompletionSource<Result> source : list) {
                source.trySetResult(Status.RESULT_SUCCESS);
            }
        }
    }

    // An open that fails, or throws, is undone, so that later waiters are not kept waiting.
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> openOnce(final String filename, Supplier<Task<SnapshotsClient.DataOrConflict<Snapshot>>> opener) {
        synchronized (this) {
            if (!opened.add(filename)) {
                return Tasks.forException(new IllegalStateException(filename + " is already open"));
            }
        }
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task;
        try {
            task = opener.get();
        } catch (RuntimeException e) {
            setClosed(filename);
            throw e;
        }
        task.addOnFailureListener(e -> setClosed(filename));
        return task;
    }
}
