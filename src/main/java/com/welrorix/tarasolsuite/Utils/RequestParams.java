/*
 * A string map of request parameters that starts with the current session ID and drops null
 * values, so callers can add optional fields without checks.
 */
package com.welrorix.tarasolsuite.Utils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams extends HashMap<String, String> {
    public RequestParams() {
        this.put("SessionID", SessionManager.getSessionId());
    }

    @Override
    public String put(String key, String value) {
        // A null value adds nothing, keeps any existing entry for the key and returns null.
        if (value != null)
            return super.put(key, value);
        return null;
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        // Entries with null values are skipped
        Map<String, String> nonNull = new HashMap<>();
        for (Map.Entry<? extends String, ? extends String> entry : m.entrySet())
            if (entry.getValue() != null) nonNull.put(entry.getKey(), entry.getValue());
        super.putAll(nonNull);
    }
}
