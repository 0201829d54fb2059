/*
 * Static logging front that holds a priority threshold, the current LogWriter and an optional
 * ErrorReporter. Each level method writes through the LogWriter only when level is at or below
 * that priority. The same method reports to listener whatever the level. startTag replaces the
 * writer and the level and validates the tag.
 */
package co.lorbemex.android;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    /**
     * Lowest android.util.Log priority that gets written; as a static int it starts at 0, below
     * VERBOSE (2), so every level is written until startTag sets it.
     */
    public static int level;
    public static LogWriter logger;
    public static ErrorReporter listener;

    static {
        // A writer exists from class load so calls made before startTag reach a writer, whose tag
        // is still null.
        logger = new LogWriter();
    }

    public static ViewConfig startTag(String tag, int level) {
        // The writer and level are replaced before the tag is checked, so these assignments
        // already hold when a null or blank tag throws.
        LogWriter writer = new LogWriter();
        logger = writer;
        Logger.level = level;
        if (tag == null) {
            throw new NullPointerException("tag may not be null");
        }
        // Because of trim, a tag made only of spaces is rejected like an empty one.
        if (tag.trim().length() == 0) {
            throw new IllegalStateException("tag may not be empty");
        }
        writer.tag = tag;
        // Returns the new writer's sink, whose mVisibility LogWriter.log checks before writing
        // anything.
        return writer.sink;
    }

    public static void debug(String fmt, Object... args) {
        // Example: with level set to Log.INFO (4), DEBUG (3) fails this check and nothing is
        // written, yet the listener below still receives the message.
        if (Logger.level <= Log.DEBUG) {
            logger.log(Log.DEBUG, null, fmt, args);
        }

        if (listener != null) {
            // The listener formats fmt with args on its own, independent of level; without a
            // listener nothing is reported.
            listener.report("debug", String.format(fmt, args), null);
        }
    }

    public static void debug(Throwable t, String fmt, Object... args) {
        if (Logger.level <= Log.DEBUG) {
            logger.log(Log.DEBUG, t, fmt, args);
        }

        if (listener != null) {
            listener.report("debug", String.format(fmt, args), t);
        }
    }

    public static void error(String fmt, Object... args) {
        if (Logger.level <= Log.ERROR) {
            logger.log(Log.ERROR, null, fmt, args);
        }

        if (listener != null) {
            listener.report("error", String.format(fmt, args), null);
        }
    }

    public static void info(String fmt, Object... args) {
        if (Logger.level <= Log.INFO) {
            logger.log(Log.INFO, null, fmt, args);
        }

        if (listener != null) {
            listener.report("info", String.format(fmt, args), null);
        }
    }

    public static void verbose(String fmt, Object... args) {
        if (Logger.level <= Log.VERBOSE) {
            logger.log(Log.VERBOSE, null, fmt, args);
        }
        if (listener != null) {
            listener.report("verbose", String.format(fmt, args), null);
        }
    }

    public static void warning(String fmt, Object... args) {
        if (Logger.level <= Log.WARN) {
            logger.log(Log.WARN, null, fmt, args);
        }

        if (listener != null) {
            // This overload reports without a throwable, calling the two-argument report.
            listener.report("warning", String.format(fmt, args));
        }
    }

    public static void warning(Throwable t, String fmt, Object... args) {
        if (Logger.level <= Log.WARN) {
            logger.log(Log.WARN, t, fmt, args);
        }

        if (listener != null) {
            listener.report("warning", String.format(fmt, args), t);
        }
    }

    public static void discard(String message, Object... args) {
        // Formats and writes nothing; its only effect is dereferencing logger.
        logger.getClass();
    }

    public static void debugObject(Object object) {
        if (Logger.level <= Log.DEBUG) {
            LogWriter external = Logger.logger;
            String msg;
            if (object == null) {
                // A null message reaches LogWriter.log, which writes its fallback text when there
                // is also no throwable.
                msg = null;
            } else if (object.getClass().isArray()) {
                // The array is wrapped in a one-element array so deepToString prints nested
                // contents, then the outer brackets are cut: an int array of 1 and 2 gives "[[1,
                // 2]]" and then "[1, 2]".
                String wrapped = Arrays.deepToString(new Object[] {object});
                msg = wrapped.substring(1, wrapped.length() - 1);
            } else {
                msg = object.toString();
            }

            // No format arguments are passed, so LogWriter.log writes msg as is without running
            // String.format on it.
            external.log(Log.DEBUG, null, msg);
        }
        if (listener != null) {
            // The listener gets %s formatting, which renders null as "null" and an array by its
            // default toString, unlike the written message.
            listener.report("debug", String.format("%s", object), null);
        }
    }

    public static void error(Throwable t, String fmt, Object... args) {
        if (Logger.level <= Log.ERROR) {
            logger.log(Log.ERROR, t, fmt, args);
        }

        if (listener != null) {
            listener.report("error", String.format(fmt, args), t);
        }
    }
}
