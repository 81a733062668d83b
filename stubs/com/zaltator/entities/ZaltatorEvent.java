// Stand-in for the SDK's ZaltatorEvent: one tracked event, its name and parameters.
package com.zaltator.entities;

import org.json.JSONObject;

public class ZaltatorEvent {
    private final String mName;
    private final JSONObject mParameters;

    public ZaltatorEvent(String name, JSONObject parameters) {
        mName = name;
        mParameters = parameters;
    }

    public String getName() {
        return mName;
    }
}
