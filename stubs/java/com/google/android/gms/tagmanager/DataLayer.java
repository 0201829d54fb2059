package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in (see TagManager): the data layer keeps every pushed event, in order. */
public class DataLayer {
    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> entry = new HashMap<>(update);
        entry.put(EVENT_KEY, eventName);
        synchronized (pushed) {
            pushed.add(entry);
        }
    }

    /** The events pushed so far, oldest first. */
    public List<Map<String, Object>> getPushedEvents() {
        synchronized (pushed) {
            return Collections.unmodifiableList(new ArrayList<>(pushed));
        }
    }

    /** Builds a map from alternating keys and values, e.g. mapOf("a", 1, "b", 2). */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }
}
