/*
 * Runs one task type off the calling thread: execute() calls onPreExecute() on the caller, runs
 * doInBackground() on this instance's single worker thread, then posts onPostExecute() to the
 * Android main looper. Because the executor has one thread, tasks submitted to the same instance
 * run one after another in order.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTasks<Params, Result> {
    /**
     * After shutdown() the executor rejects further execute() calls, though onPreExecute() still
     * runs first.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();

    //__ Start background execution
    @SafeVarargs
    private final void startBackground(final Params... params) {
        onPreExecute(); // Runs on the calling thread

        executors.execute(() -> {
            final Result result = doInBackground(params);

            new Handler(Looper.getMainLooper()).post(() -> {
                onPostExecute(result);
            });
        });
    }

    //__ Run Async Tasks
    @SafeVarargs
    public final void execute(Params... params) {
        startBackground(params);
    }

    public void shutdown() {
        executors.shutdown();
    }

    public boolean isShutdown() {
        return executors.isShutdown();
    }


    protected abstract Result doInBackground(Params... params);

    // Preparing data/configuration before execution
    protected void onPreExecute() {
    }

    //__ Send Execution Result to UI
    protected void onPostExecute(Result result) {
    }


}
