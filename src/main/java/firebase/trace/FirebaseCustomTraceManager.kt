package firebase.trace

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

/** Runs blocks of work inside Firebase Performance custom traces, named by the caller. */
class FirebaseCustomTraceManager {

    /** Traces [block] under [name] and returns its value; the trace stops even when it throws. */
    fun <T> runTrace(name: String, block: () -> T): T {
        val trace = FirebasePerformance.startTrace(name)
        try {
            return block()
        } finally {
            trace.stop()
        }
    }

    /** Traces one network request under its URL path. */
    fun <T> traceRequest(path: String, block: () -> T): T = runTrace(path, block)

    private class CurrentTrace(val trace: Trace) : AbstractCoroutineContextElement(Key) {
        companion object Key : CoroutineContext.Key<CurrentTrace>
    }

    companion object {
        @JvmStatic
        val instance = FirebaseCustomTraceManager()

        /** Traces a suspending [block]; [putAttribute] calls inside it go to this trace. */
        suspend fun <T> traceSuspend(name: String, block: suspend () -> T): T {
            val trace = FirebasePerformance.startTrace(name)
            try {
                return withContext(CurrentTrace(trace)) { block() }
            } finally {
                trace.stop()
            }
        }

        /** Sets an attribute on the trace of the enclosing [traceSuspend]. */
        suspend fun putAttribute(key: String, value: String) {
            coroutineContext[CurrentTrace]?.trace?.putAttribute(key, value)
        }
    }
}
