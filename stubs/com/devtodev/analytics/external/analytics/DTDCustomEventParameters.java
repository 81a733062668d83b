// Stand-in for the devtodev analytics SDK (not served): the named values of one custom event.
package com.devtodev.analytics.external.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DTDCustomEventParameters {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void add(String key, int value) {
        values.put(key, value);
    }
}
