/*
 * Registers this installation with a POST to the base API URL plus "users". GsonVolleyRequest
 * sends the @Expose fields as JSON: the installation id and its type, source id 1, device metadata
 * collected at construction, and a push notification id that stays null unless the caller sets it.
 */
package com.zaltator.messages;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltator.entities.Id;
import com.zaltator.entities.Metadata;

public class PostUsersRequest extends ZaltatorApiRequest {
    @Expose
    @SerializedName("unique_user_id")
    public String uniqueUserId = Id.installationId(mCtx);

    @Expose
    @SerializedName("unique_user_id_type")
    public String uniqueUserIdType = UNIQUE_USER_TYPE_INSTALLATION_ID;

    @Expose
    @SerializedName("source_id")
    public int sourceId = SOURCE_ID_NATIVE;

    @Expose
    @SerializedName("metadata")
    public Metadata metadata;

    public static final int SOURCE_ID_NATIVE = 1;

    @Expose
    @SerializedName("push_notification_id")
    public String gcmRegisterId;

    public PostUsersRequest(Context ctx) {
        super(ctx);
        metadata = Metadata.getMetadata(ctx, false);
    }

    @Override
    public Uri getParameterizedUrl() {
        return Uri.withAppendedPath(super.getParameterizedUrl(), "users");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
