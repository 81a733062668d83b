// Stand-in for the SDK's PostUsersResponse: the backend's reply to a user post, with the user's pending notification count.
package com.zaltator.messages;

import com.google.gson.annotations.SerializedName;

public class PostUsersResponse extends ZaltatorApiResponse {
    public User user;

    public static class User {
        @SerializedName("pending_notifications")
        public int pendingNotifications;
    }
}
