// Stand-in for Google Analytics (not served here): builders that produce a hit as a plain map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {
    }

    public static final class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            // The SDK keys hits by protocol parameters such as &t; this stub uses plain names.
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static final class EventBuilder {
        private final Map<String, String> hit = new LinkedHashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }
}
