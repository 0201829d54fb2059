package co.lorbemex.android;

import java.util.HashMap;

/**
 * Type token for a log entry's field map
 */
public class LogEntryRequest extends TypeToken<HashMap<String, Object>> {

    /**
     * The entry argument is not used; only the generic type matters.
     */
    public LogEntryRequest(LogEntry entry) {
    }
}
