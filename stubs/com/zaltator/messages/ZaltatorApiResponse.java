// Stand-in for the SDK's ZaltatorApiResponse: the base of the backend's replies.
package com.zaltator.messages;

public class ZaltatorApiResponse {
}
