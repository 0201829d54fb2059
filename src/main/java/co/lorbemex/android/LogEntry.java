/*
 * Builds a log record as a field map. The constructor stamps the current time in UTC with
 * milliseconds and stores the message and level. It also stores a fixed application name and SDK
 * version string.
 */
package co.lorbemex.android;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Log entry representation
 */
public class LogEntry {

    public HashMap<String, Object> fields = new HashMap<>();

    /**
     * Initializes the LogEntry
     * @param level    the log level
     * @param message  the log message
     */
    public LogEntry(String level, String message) {
        // A fresh SimpleDateFormat per entry keeps this non-thread-safe formatter unshared.
        final DateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        // With UTC set, the Z offset in the timestamp always renders as +0000.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String timestamp = format.format(new Date());
        fields.put("message", message);
        fields.put("application", "android");
        fields.put("timestamp", timestamp);
        fields.put("loglevel", level);
        fields.put("sdk_version", "0.43.1");
    }

}
