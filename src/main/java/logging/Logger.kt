package logging

/** Another name of the log facade; forwards to [AppLogger]. */
object Logger {
    @JvmField
    val appLogger = AppLogger

    @JvmStatic
    fun log(message: String?) = AppLogger.log(message)

    @JvmStatic
    fun d(throwable: Throwable?) = AppLogger.d(throwable)

    @JvmStatic
    fun tag(tag: String) = AppLogger.tag(tag)
}
