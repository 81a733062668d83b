// Stand-in for Mixpanel's MixpanelAPI: one project per token that keeps its events until flush; there is no Mixpanel server to send them to.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> sInstances = new HashMap<>();

    private final String mToken;
    private final JSONObject mSuperProperties = new JSONObject();
    private final List<JSONObject> mQueue = new ArrayList<>();
    private String mDistinctId;

    private MixpanelAPI(String token) {
        mToken = token;
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = sInstances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            sInstances.put(token, instance);
        }
        return instance;
    }

    /**
     * Kept only in memory, while Mixpanel also stores super properties across launches.
     */
    public synchronized void registerSuperProperties(JSONObject superProperties) {
        try {
            for (Iterator<String> keys = superProperties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mSuperProperties.put(key, superProperties.get(key));
            }
        } catch (JSONException e) {
            Log.w("MixpanelAPI", "super property not registered", e);
        }
    }

    public synchronized void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    /**
     * Null until identify is called, while Mixpanel hands out a generated anonymous id.
     */
    public synchronized String getDistinctId() {
        return mDistinctId;
    }

    /** Queues the event with the super properties and the distinct id added. */
    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject(mSuperProperties.toString());
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, properties.get(key));
                }
            }
            event.put("distinct_id", mDistinctId);
            event.put("event", eventName);
            mQueue.add(event);
        } catch (JSONException e) {
            Log.w("MixpanelAPI", "event not tracked: " + eventName, e);
        }
    }

    /**
     * Mixpanel sends the queued events to its servers, but this stub only logs their count and
     * drops them.
     */
    public synchronized void flush() {
        Log.v("MixpanelAPI", mToken + ": " + mQueue.size() + " events flushed");
        mQueue.clear();
    }
}
