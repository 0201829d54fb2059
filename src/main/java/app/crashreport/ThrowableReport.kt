package app.crashreport

/** Reports this throwable to the crash reporter, as NetworkResult.UnknownError.report() does. */
fun Throwable.report() = CrashReporter.logException(this)
