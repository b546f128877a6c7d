// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): request and result metadata as named values.
package com.vivo.vivo3rdalgoservice;

import java.util.HashMap;
import java.util.Map;

public class CaptureResultComposition {
    public static class Key<T> {
        private final String name;
        private final Class<T> type;

        public Key(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }
    }

    private final Map<String, Object> values = new HashMap<>();

    public void putMetadata(String name, Object value) {
        values.put(name, value);
    }

    public <T> void putMetadata(Key<T> key, T value) {
        values.put(key.getName(), value);
    }

    public Object getMetadata(String name) {
        return values.get(name);
    }
}
