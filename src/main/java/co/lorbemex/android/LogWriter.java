package co.lorbemex.android;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes formatted messages to the Android log under a base tag, optionally combined with a
 * one-shot per-thread tag.
 */
public final class LogWriter {

    public String tag;

    public final ThreadLocal<String> threadTag = new ThreadLocal<>();

    public final ViewConfig sink = new ViewConfig();

    public LogWriter() {}

    // Writes a message to the Android log using the given priority and tag.
    public final void writeLog(int logLevel, String tag, String message) {
        // Use the default tag if the tag is empty or equal to it; otherwise append the tag to it.
        final boolean emptyTag = tag == null || tag.length() == 0;
        // With base tag "App", tag "Chat" gives "App-Chat". null, "" or "App" give "App".
        final String effectiveTag = emptyTag ? this.tag : TextUtils.equals(this.tag, tag) ? this.tag :
                this.tag + "-" + tag;

        // Only WARN, ERROR and ASSERT reach the Android log; the other levels only touch the
        // sink's config.
        switch (logLevel) {
            case Log.VERBOSE:
                this.sink.getConfig().getClass();
                break;
            case Log.DEBUG:
                this.sink.getConfig().getClass();
                break;
            case Log.INFO:
                this.sink.getConfig().getClass();
                break;
            case Log.WARN:
                this.sink.getConfig().getClass();
                Log.w(effectiveTag, message);
                break;
            case Log.ERROR:
                this.sink.getConfig().getClass();
                Log.e(effectiveTag, message);
                break;
            case Log.ASSERT:
                this.sink.getConfig().getClass();
                Log.wtf(effectiveTag, message);
                break;
            default:
                 this.sink.getConfig().getClass();
        }
    }

    /**
     * Synchronized, so calls from different threads format and write one at a time.
     */
    public final synchronized void log(int logLevel, Throwable t, String fmt, Object... args) {
        // Skip if logging is disabled.
        if (this.sink.mVisibility == Visibility.NONE) {
            return;
        }

        // Use the per-thread tag once, falling back to the default tag.
        String effectiveTag = (this.threadTag.get() == null) ? this.tag : this.threadTag.get();
        // The thread tag is cleared on every call, so it applies to a single message.
        this.threadTag.remove();

        String msg = fmt;
        // Without args the format string is used as is, so a literal % is not interpreted.
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }

        // Write the message unless logging is disabled.
        if (this.sink.mVisibility != Visibility.NONE) {
            // If an exception is being logged, append its stack trace.
            if (t != null && msg != null) {
                msg = msg + " : " + SdkUtils.getStackTraceString(t);
            }

            // If we are logging exception only, form a message from the exception's stack trace.
            if (t != null && msg == null) {
                msg = SdkUtils.getStackTraceString(t);
            }

            writeLog(logLevel, effectiveTag, msg != null ? msg : "No message/exception is set");
        }
    }
}
