/*
 * Another set of static logging names that forwards each call to AppLogger; reporter(tag) returns
 * a TaggedLogger for that tag.
 */
package logging

/** Another name of the log facade; forwards to [logging.AppLogger]. */
object Logger2 {
    /**
     * Exposed to Java as a static field. The property's name shadows the AppLogger object, so the
     * calls below go through this field to that same object.
     */
    @JvmField
    val AppLogger = logging.AppLogger

    @JvmStatic
    fun log(message: String?) = AppLogger.log(message)

    @JvmStatic
    fun d(message: String?) = AppLogger.d(message)

    @JvmStatic
    fun debug(message: String?) = AppLogger.debug(message)

    @JvmStatic
    fun info(message: String?) = AppLogger.info(message)

    @JvmStatic
    fun error(message: String?) = AppLogger.error(message)

    @JvmStatic
    fun error(throwable: Throwable?) = AppLogger.error(throwable)

    @JvmStatic
    fun logError(message: String?) = AppLogger.logError(message)

    @JvmStatic
    fun logException(throwable: Throwable?) = AppLogger.logException(throwable)

    @JvmStatic
    fun reporter(tag: String) = AppLogger.tag(tag)
}
