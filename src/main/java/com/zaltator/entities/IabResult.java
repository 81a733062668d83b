package com.zaltator.entities;

/**
 * Represents the result of an in-app billing operation.
 * It contains the response code for the operation and whether the operation failed or not.
 */
public class IabResult {
    int mResponse;

    public IabResult(int response, String message) {
        this.mResponse = response;
    }

    public int getResponse() {
        return this.mResponse;
    }

    /**
     * Response code 0 is the only success value. Any other code, including negatives, counts as
     * failure.
     */
    public boolean isSuccess() {
        return (this.mResponse == 0);
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
