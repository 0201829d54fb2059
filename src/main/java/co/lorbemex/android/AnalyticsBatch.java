/*
 * Holds the analytics events that Gson serializes as an array under "events". The create overloads
 * build it from one event or from an existing array.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST client_events: the analytics events sent together.
 */
public class AnalyticsBatch {

    @SerializedName("events")
    public final CallEvent[] events;

    public AnalyticsBatch(CallEvent[] events) {
        this.events = events;
    }

    public static AnalyticsBatch create(CallEvent event) {
        // A single event still goes out as a one-element array, so the body has the same shape
        // either way.
        return new AnalyticsBatch(new CallEvent[]{event});
    }

    public static AnalyticsBatch create(CallEvent[] events) {
        return new AnalyticsBatch(events);
    }
}
