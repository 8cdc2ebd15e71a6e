// Stand-in for the support-chat SDK's configuration (com.helpshift.common.tasks): fixed key/value
// settings.
package com.helpshift.common.tasks;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    private final Map<String, ?> values;

    public SdkConfig(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    /** False when the key is missing or not a Boolean. */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
