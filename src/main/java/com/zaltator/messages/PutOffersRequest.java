/*
 * Updates one offer with a PUT to the base API URL plus "offers/<offerId>". The exposed fields
 * form the JSON body, while the offer id only shapes the URL.
 */
package com.zaltator.messages;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PutOffersRequest extends ZaltatorApiRequest {

    /**
     * Values for attributionMethod.
     */
    public static final int ATTR_METHOD_INSTALLATION = 0;
    public static final int ATTR_METHOD_DEEP_LINK = 1;

    /**
     * Values for state. Unset int fields are sent as 0, so a request without them reports
     * STATE_OPEN and installation attribution.
     */
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLICKED = 1;
    public static final int STATE_ATTRIBUTED = 2;
    public static final int STATE_PAID = 3;
    public static final int STATE_OFFEREE_GRANTED = 4;
    public static final int STATE_OFFEROR_GRANTED = 5;
    public static final int STATE_EXPIRED = 6;
    public static final int STATE_ERROR = 7;

    @Expose
    @SerializedName("attribution_method")
    public int attributionMethod;

    @Expose
    @SerializedName("offeree_id")
    public String offeree_id;

    @Expose
    @SerializedName("state")
    public int state;

    @Expose
    @SerializedName("referrer")
    public String referrer;

    private String mOfferId;

    public PutOffersRequest(Context ctx, String offerId) {
        super(ctx);
        mOfferId = offerId;
    }

    @Override
    public Uri getParameterizedUrl() {
        return Uri.withAppendedPath(super.getParameterizedUrl(),
                String.format("offers/%s", mOfferId));
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }
}
