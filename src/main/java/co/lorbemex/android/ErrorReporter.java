package co.lorbemex.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import co.lorbemex.android.data.LocalRepository;

/**
 * Listener of {@link Logger}: keeps each log line as a JSON entry (level, message, time) tagged
 * with the end user and subdomain, and uploads the buffered lines to the support desk's log
 * endpoint when the buffer fills up or a screen stops.
 */
public class ErrorReporter {

    public String userId;
    public String subdomain;
    public LocalRepository localRepository;
    public final LogBuffer logBuffer = new LogBuffer();
    public final LogBuffer pendingBatch = logBuffer;

    public void report(String level, String message) {
        report(level, message, null);
    }

    public void report(String level, String message, Throwable throwable) {
        LogEntry entry = new LogEntry(level, throwable == null ? message
                : message + " : " + SdkUtils.getStackTraceString(throwable));
        if (userId != null) {
            entry.fields.put("user_id", userId);
        }
        if (subdomain != null) {
            entry.fields.put("subdomain", subdomain);
        }
        String line = JsonConverter.getInstance().toJson(entry.fields, new LogEntryRequest(entry));
        if (logBuffer.appendLine(line)) {
            upload(logBuffer.getText());
            logBuffer.clear();
        }
    }

    /**
     * Posts the lines (one JSON entry a line) to "sdk_logs" of the endpoint; failures are dropped.
     */
    public void upload(String lines) {
        AppConfig config = AppConfig.INSTANCE;
        if (config == null || lines == null || lines.isEmpty()) {
            return;
        }
        HttpRequest request = new HttpRequest.HttpRequestBuilder(config.endpointUrl, "sdk_logs", HttpMethod.Post)
                .body(lines)
                .build();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new HttpRequestTask(request, false, null));
        executor.shutdown();
    }
}
