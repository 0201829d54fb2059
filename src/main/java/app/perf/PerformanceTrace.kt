package app.perf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.google.firebase.perf.FirebasePerformance

/** Runs a Firebase Performance custom trace named [name] while the calling composable is shown. */
@Composable
fun PerformanceTrace(name: String) {
    DisposableEffect(name) {
        val trace = FirebasePerformance.startTrace(name)
        onDispose { trace.stop() }
    }
}
