/*
 * Adapts a GenericZaltatorApiRequest to Volley. The constructor fixes the HTTP method and URL from
 * the wrapped request and chooses a retry policy from configuration. Headers, body and content
 * type are then fetched from the wrapped request whenever Volley asks for them.
 * parseNetworkResponse turns the raw bytes into a GenericZaltatorApiResponse, which
 * deliverResponse hands to the listener.
 */
package com.zaltator.messages;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.zaltator.managers.ConfigurationManager;
import com.zaltator.managers.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Volley adapter for GenericZaltatorApiRequest. Method, URL, headers, body and content type all
 * come from that request. The response body is passed on as plain text.
 */
public class GenericVolleyRequest extends Request<GenericZaltatorApiResponse> {

    /**
     * May be null, in which case deliverResponse drops the parsed response.
     */
    private Response.Listener<GenericZaltatorApiResponse> mListener;
    private GenericZaltatorApiRequest mGenericZaltatorRequest;

    public GenericVolleyRequest(Context context, GenericZaltatorApiRequest zaltatorRequest,
                                Response.Listener<GenericZaltatorApiResponse> listener,
                                Response.ErrorListener errorListener) {

        // Method and URL are read once here, so the wrapped request's URL is fixed at
        // construction.
        super(zaltatorRequest.getMethod(), zaltatorRequest.getParameterizedUrl().toString(),
                errorListener);
        mListener = listener;
        mGenericZaltatorRequest = zaltatorRequest;

        // All three values come from configuration. If any one is missing or unreadable, the whole
        // policy falls back to ZaltatorDefaultRetryPolicy rather than mixing configured and default
        // values.
        try {
            // Any JSONException from getInt or getDouble (missing key or non-numeric value) lands
            // in the fallback. The multiplier is narrowed to float for DefaultRetryPolicy, which
            // grows the timeout by timeout times multiplier per retry; for example, 2500 ms with
            // multiplier 1.0 becomes 5000 ms on the first retry.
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

            Logger.w("GenericVolleyRequest",
                    "missing configuration. default configuration was set");
        }

        // responses from the backend are not cached
        setShouldCache(false);
    }

    /**
     * getHeaderParams builds a new map on each call, holding the installation, device and app
     * identifiers.
     */
    @Override
    public HashMap<String, String> getHeaders() {
        return mGenericZaltatorRequest.getHeaderParams();
    }

    /**
     * Null when setTextualBody was never called and no attachments are set; with attachments this
     * is the multipart type with its boundary.
     */
    @Override
    public String getBodyContentType() {
        return mGenericZaltatorRequest.getBodyContentType();
    }

    /**
     * HIGH lets Volley's queue dispatch this ahead of requests left at the default NORMAL
     * priority.
     */
    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * Rebuilt on every call; with attachments, every attached file is read again. Null if building
     * the body failed.
     */
    @Override
    public byte[] getBody() {
        return mGenericZaltatorRequest.getBody();
    }

    /**
     * Volley calls this on its delivery thread, which by default is the main thread.
     */
    @Override
    protected void deliverResponse(GenericZaltatorApiResponse genericZaltatorApiResponse) {
        if (null != mListener) {
            mListener.onResponse(genericZaltatorApiResponse);
        }
    }

    /**
     * Only the status code and the decoded text are kept; the result carries cache headers, but
     * setShouldCache(false) keeps it out of Volley's cache.
     */
    @Override
    protected Response<GenericZaltatorApiResponse> parseNetworkResponse(NetworkResponse response) {
        String buffer;
        Response<GenericZaltatorApiResponse> outputResponse;
        try {
            // The charset comes from the Content-Type header's charset parameter; without one
            // Volley falls back to its default charset, ISO-8859-1.
            buffer = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            GenericZaltatorApiResponse zaltatorResponse = new GenericZaltatorApiResponse(
                    response.statusCode, buffer);

            Logger.v("GenericVolleyRequest",
                    String.format("response received. status: %d. buffer: %s", response.statusCode,
                            buffer));

            outputResponse = Response.success(zaltatorResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            Logger.e("GenericVolleyRequest", "error while parsing response", e);
            outputResponse = Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            Logger.e("GenericVolleyRequest", ":error while parsing response", e);
            outputResponse = Response.error(new ParseError(e));
        }

        return outputResponse;
    }
}
