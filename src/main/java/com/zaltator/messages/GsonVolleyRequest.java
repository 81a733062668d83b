/*
 * Sends a ZaltatorApiRequest through Volley as JSON and parses the reply with Gson. The
 * constructor takes the method and URL from the request object and sets a retry policy from
 * configuration. getBody serializes the object with one Gson instance, and parseNetworkResponse
 * decodes the reply with another into outputType. deliverResponse then passes the result to the
 * listener. Headers come from the request object on each call.
 */
package com.zaltator.messages;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zaltator.managers.ConfigurationManager;
import com.zaltator.managers.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Volley adapter that serializes a ZaltatorApiRequest as type R and parses the response into T.
 */
public class GsonVolleyRequest<R, T> extends Request<T> {

    private Class<T> mOutputType;
    private Class<R> mInputType;
    private Response.Listener<T> mListener;
    private ZaltatorApiRequest mObject;

    protected Gson mGsonSender;
    protected Gson mGsonReceiver;

    private static final String PROTOCOL_CHARSET = "utf-8";

    public GsonVolleyRequest(Context context, ZaltatorApiRequest object, Class<R> inputType,
                             Class<T> outputType, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {

        super(object.getMethod(), object.getParameterizedUrl().toString(), errorListener);
        mListener = listener;
        mInputType = inputType;
        mOutputType = outputType;
        mObject = object;

        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        mGsonSender = builder.create();

        mGsonReceiver = new Gson();

        // If any of the three values is missing or unreadable, the whole policy falls back to
        // ZaltatorDefaultRetryPolicy rather than mixing configured and default values.
        try {
            int socketTimeoutMs = ConfigurationManager.getInstance().getConfig(context).getInt(
                    ConfigurationManager.Keys.SOCKET_TIMEOUT_MS.toString());
            int socketMaxRetries = ConfigurationManager.getInstance().getConfig(context).getInt(
                    ConfigurationManager.Keys.SOCKET_MAX_RETRIES.toString());
            double socketBackoffMultiplier = ConfigurationManager.getInstance().getConfig(
                    context).getDouble(
                    ConfigurationManager.Keys.SOCKET_BACKOFF_MULT.toString());

            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeoutMs,
                    socketMaxRetries, (float) socketBackoffMultiplier);

            setRetryPolicy(retryPolicy);
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            setRetryPolicy(new ZaltatorDefaultRetryPolicy());

            Logger.w("GsonVolleyRequest",
                    "missing configuration. default retry policy was set");
        }

        // responses from the backend are not cached
        setShouldCache(false);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return mObject.getHeaderParams();
    }

    @Override
    public String getBodyContentType() {
        // Fixed to JSON for every request, matching what getBody produces.
        return "application/json";
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public byte[] getBody() {
        byte[] bytes = null;

        // Serializing against mInputType writes only the fields that type and its superclasses
        // declare; for example, a PutOffersRequest yields attribution_method, offeree_id, state
        // and referrer.
        String body = mGsonSender.toJson(mObject, mInputType);

        Logger.v("GsonVolleyRequest", String.format(
                "PUT\\POST body was built. url: %s. body: %s", super.getUrl(), body));

        try {
            bytes = body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Logger.w("GsonVolleyRequest",
                    "Unsupported Encoding while trying to get the bytes using " + PROTOCOL_CHARSET);
        }

        // Null only when the platform lacks UTF-8.
        return bytes;
    }

    @Override
    protected void deliverResponse(T generated) {
        // The listener may be null, in which case the parsed result is dropped.
        if (null != mListener) {
            mListener.onResponse(generated);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> outputResponse;
        try {
            String buffer = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Malformed JSON throws JsonSyntaxException and becomes a ParseError; an empty body
            // makes Gson return null data.
            T data = mGsonReceiver.fromJson(buffer, mOutputType);

            Logger.v("GsonVolleyRequest", String.format("response received. status: %d. %s: %s",
                    response.statusCode, mOutputType.getName(), buffer));

            // Cache headers are parsed, but setShouldCache(false) keeps the entry out of Volley's
            // cache.
            outputResponse = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            Logger.e("GsonVolleyRequest", "error while parsing response", e);
            outputResponse = Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            Logger.e("GsonVolleyRequest", "error while parsing response", e);

            outputResponse = Response.error(new ParseError(e));
        }

        return outputResponse;
    }
}
