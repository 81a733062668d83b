/*
 * Base for backend requests. It supplies the host, the versioned base URL that subclasses extend,
 * and the identity headers sent with each call, while each subclass chooses the HTTP method. The
 * host is parsed once and cached in a static field shared by all requests.
 */
package com.zaltator.messages;

import android.content.Context;
import android.net.Uri;

import com.zaltator.entities.Id;
import com.zaltator.managers.ZaltatorManager;

import java.util.HashMap;

public abstract class ZaltatorApiRequest {
    private static final String PRODUCTION_URL_HOST = "https://android.sdk-backend.example";
    private static final String PATH_PREFIX = "api/2";

    private static final String DEBUG_URL_PREFIX_CONFIGURATION_FILE_PATH = "zaltator-debug-url-prefix.config";

    /**
     * Set by the first getHost call and then reused by every request instance.
     */
    private static Uri URL_HOST;

    protected static final String UNIQUE_USER_TYPE_INSTALLATION_ID = "install_id";
    protected static final String PLATFORM_ANDROID = "android";

    protected Context mCtx;

    public ZaltatorApiRequest(Context context) {
        mCtx = context;
    }

    /**
     * @return the base api url
     */
    public Uri getParameterizedUrl() {
        // Example: the host followed by "/api/2"; subclasses then append their own path, such as
        // "users".
        return Uri.withAppendedPath(getHost(), PATH_PREFIX);
    }

    /**
     * @return the global header parameters
     */
    public HashMap<String, String> getHeaderParams() {

        // A new map is built on each call, with identifiers read from Id and ZaltatorManager at
        // that moment.
        HashMap<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("unique-user-id", Id.installationId(mCtx));
        requestHeaders.put("unique-user-id-type", UNIQUE_USER_TYPE_INSTALLATION_ID);
        requestHeaders.put("device-id", Id.deviceId(mCtx));
        requestHeaders.put("app-id", ZaltatorManager.getInstance().getZaltatorAppId(mCtx));
        requestHeaders.put("platform", PLATFORM_ANDROID);

        return requestHeaders;
    }

    protected Uri getHost() {
        if (null != URL_HOST) {
            return URL_HOST;
        }

        if (null == URL_HOST) {
            URL_HOST = Uri.parse(PRODUCTION_URL_HOST);
        }

        return URL_HOST;
    }

    public abstract int getMethod();
}
