/*
 * Static logging helpers that forward each call to Timber under several names per level: log,
 * debug and d log at debug; i and info at info; warn at warn; and e, error, logError and
 * logException at error. tag and withTag return a TaggedLogger.
 */
package logging

import timber.log.Timber

/** The app's log facade: every call goes to Timber (the Application plants the tree). */
object AppLogger {
    @JvmStatic
    fun log(message: String?) = Timber.d(message)

    @JvmStatic
    fun debug(message: String?) = Timber.d(message)

    @JvmStatic
    fun d(message: String?) = Timber.d(message)

    @JvmStatic
    fun d(throwable: Throwable?) = Timber.d(throwable)

    @JvmStatic
    fun i(message: String?) = Timber.i(message)

    @JvmStatic
    fun info(message: String?) = Timber.i(message)

    @JvmStatic
    fun warn(message: String?) = Timber.w(message)

    @JvmStatic
    fun e(message: String?) = Timber.e(message)

    @JvmStatic
    fun e(throwable: Throwable?) = Timber.e(throwable)

    @JvmStatic
    fun e(throwable: Throwable?, message: String?) = Timber.e(throwable, message)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(throwable: Throwable?) = Timber.e(throwable)

    @JvmStatic
    fun logError(message: String?) = Timber.e(message)

    @JvmStatic
    fun logException(throwable: Throwable?) = Timber.e(throwable)

    /**
     * Each call builds a new TaggedLogger; tag and withTag behave the same.
     */
    @JvmStatic
    fun tag(tag: String) = TaggedLogger(tag)

    @JvmStatic
    fun withTag(tag: String) = TaggedLogger(tag)
}

/** Logs under one tag. */
class TaggedLogger(private val tag: String) {
    /**
     * Timber.tag applies only to the next log call, so the tag is set again on each call.
     */
    fun log(message: String?) = Timber.tag(tag).d(message)

    fun debug(message: String?) = Timber.tag(tag).d(message)

    fun i(message: String?) = Timber.tag(tag).i(message)
}
