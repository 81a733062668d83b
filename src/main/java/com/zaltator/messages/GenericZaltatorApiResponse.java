/*
 * Holds the HTTP status code and the decoded body text that GenericVolleyRequest builds from a
 * response; both are fixed at construction.
 */
package com.zaltator.messages;

public class GenericZaltatorApiResponse extends ZaltatorApiResponse {

    private int mStatusCode;
    private String mResult;

    public GenericZaltatorApiResponse(int statusCode, String result) {
        mStatusCode = statusCode;
        mResult = result;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResult() {
        return mResult;
    }
}
