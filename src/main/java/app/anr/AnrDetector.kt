/*
 * Polls the system every 500 ms on one background thread for processes under this app's uid that
 * are not responding. When such a process is found, it saves a report of the main thread's stack,
 * provided that thread is judged SDK-related. start schedules pollTask, which looks up the
 * ActivityManager from the application context and passes it to checkProcessErrors.
 * lastReportedMessage carries state between polls, so an unchanged stack is saved only once. Each
 * function first returns early if CrashShieldHandler flags this object as crashing, and passes
 * caught throwables to its handler.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.InstrumentData as CrashReporter
import com.facebook.internal.instrument.InstrumentUtility as ReportUtils
import com.facebook.FacebookSdk
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object AnrDetector {
    /**
     * Read once; each error's uid is compared against it so that errors from other apps' processes
     * are skipped.
     */
    private val uid = Process.myUid()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the last stack trace that was saved, which each new main-thread trace is compared
     * against.
     */
    private var lastReportedMessage: String? = ""

    private val pollTask = Runnable {
        pollAnrState()
    }

    private fun pollAnrState() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) return
        // Ordinary exceptions are dropped silently here; only other Throwables reach CrashShieldHandler.
        try {
            val activityManager = FacebookSdk.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            checkProcessErrors(activityManager)
        } catch (ignored: Exception) {
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun checkProcessErrors(activityManager: ActivityManager?) {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) return
        try {
            if (activityManager != null) {
                // Android returns null here when no process is in an error state, hence the null
                // check below.
                val appErrors = activityManager.processesInErrorState
                if (appErrors != null) {
                    for (error in appErrors) {
                        if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && error.uid == uid) {
                            val mainThread = Looper.getMainLooper().thread
                            val mainThreadStackTrace = ReportUtils.getStackTrace(mainThread)
                            // Report each distinct main-thread stack only once
                            if (mainThreadStackTrace != lastReportedMessage) {
                                // lastReportedMessage changes only when a report is saved, so a
                                // stack that is not SDK-related is checked again on the next poll.
                                if (ReportUtils.isSDKRelatedThread(mainThread)) {
                                    lastReportedMessage = mainThreadStackTrace
                                    CrashReporter.Builder.build(error.shortMsg, mainThreadStackTrace).save()
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) return
        try {
            // An initial delay of 0 runs the first poll at once, and later polls start every 500
            // ms. Each call schedules another task, so CrashReportSender.enable calls this only
            // behind its started flag.
            scheduler.scheduleAtFixedRate(pollTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AnrDetector::class.java)
        }
    }
}
