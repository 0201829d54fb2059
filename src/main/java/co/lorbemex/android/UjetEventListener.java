package co.lorbemex.android;

import java.util.Map;

/**
 * Receives the SDK's session and email events with their payload ("event_name" and details).
 */
public interface UjetEventListener {
    void onEvent(UjetEventType eventType, Map<String, Object> eventData);
}
