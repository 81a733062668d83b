/*
 * Fetches the app's configuration with a GET to the base API URL followed by apps/<app
 * id>/android/configuration, where the app id is looked up from ZaltatorManager each time the URL
 * is built.
 */
package com.zaltator.messages;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.zaltator.managers.ZaltatorManager;

public class GetConfigRequest extends ZaltatorApiRequest {
    public GetConfigRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public Uri getParameterizedUrl() {

        return Uri.withAppendedPath(super.getParameterizedUrl(),
                String.format("apps/%s/%s/configuration",
                        ZaltatorManager.getInstance().getZaltatorAppId(mCtx), PLATFORM_ANDROID));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
