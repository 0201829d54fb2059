/*
 * Starts ANR handling at most once: enable optionally uploads stored ANR reports and then starts
 * AnrDetector. sendAnrReports loads every stored report file, drops invalid ones, orders the rest
 * with the reports' own compareTo, and posts up to five as a JSON array under "anr_reports".
 * handleUploadResponse runs as the upload callback and clears reports when the response confirms
 * success. Every function returns early when CrashShieldHandler flags this object as crashing, and
 * passes caught throwables to it.
 */
package app.anr

import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.InstrumentData as CrashReporter
import com.facebook.internal.instrument.InstrumentUtility as ReportUtils
import com.facebook.internal.Utility as DataRestrictions
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

object CrashReportSender {
    /**
     * Stays true after the first enable, which makes later calls no-ops.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun enable() {
        if (CrashShieldHandler.isObjectCrashing(CrashReportSender::class.java)) return
        try {
            // getAndSet returns the previous value, so only the first caller gets past this line.
            if (started.getAndSet(true)) return
            // The upload depends on the auto-logging setting, but the detector is started either
            // way.
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendAnrReports()
            }
            AnrDetector.start()
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, CrashReportSender::class.java)
        }
    }

    @JvmStatic
    fun sendAnrReports() {
        if (CrashShieldHandler.isObjectCrashing(CrashReportSender::class.java)) return
        try {
            // When data processing is restricted, nothing is loaded or sent.
            if (!DataRestrictions.isDataProcessingRestricted) {
                val reportFiles = ReportUtils.listAnrReportFiles()
                val storedReports = reportFiles.map { CrashReporter.Builder.load(it) }
                val validReports = storedReports.filter { it.isValid }
                // compareReports returns 0 if compareTo throws, so such a pair is treated as equal
                // instead of aborting the sort.
                val sortedReports = validReports.sortedWith { crashReporter1: CrashReporter, crashReporter2: CrashReporter ->
                    compareReports(crashReporter1, crashReporter2)
                }
                // At most five reports are sent per upload
                val reportsLimit = sortedReports.size.coerceAtMost(5)
                // With eight valid reports, reportsLimit is 5, and the first five in sorted order
                // go into the array.
                val reportsArray = JSONArray().apply {
                    sortedReports.subList(0, reportsLimit).forEach(this::put)
                }
                ReportUtils.sendReports("anr_reports", reportsArray, callbackBody@{ response: GraphResponse ->
                    handleUploadResponse(sortedReports, response)
                })
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, CrashReportSender::class.java)
        }
    }

    private fun compareReports(crashReporter1: CrashReporter, crashReporter2: CrashReporter): Int {
        if (CrashShieldHandler.isObjectCrashing(CrashReportSender::class.java)) return 0
        try {
            return crashReporter1.compareTo(crashReporter2)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, CrashReportSender::class.java)
            return 0
        }
    }

    private fun handleUploadResponse(sortedReports: List<CrashReporter>, response: GraphResponse) {
        if (CrashShieldHandler.isObjectCrashing(CrashReportSender::class.java)) return
        try {
            try {
                // Reports are cleared only when there is no error and the JSON has success true; a
                // JSONException keeps them.
                if (response.error == null) {
                    // The safe call yields null when the body has no JSON object, so nothing is
                    // cleared; getBoolean throws JSONException when "success" is absent.
                    if (response.getJSONObject()?.getBoolean("success") == true) {
                        sortedReports.forEach(CrashReporter::clear)
                    }
                }
            } catch (ignored: JSONException) {
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, CrashReportSender::class.java)
        }
    }
}
