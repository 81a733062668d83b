package com.jalrorel.game.farmfrenzy.freemium;

/**
 * A single callback for the outcome of an operation. The type of the result depends on the caller.
 */
public interface OnResultListener {
    /**
     * Callback method at finishing an operation
     * @param result operation result
     */
    void onResult(Object result);
}
