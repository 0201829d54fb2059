/*
 * Throttles a flow so that at most one upstream value passes per period window, and later values
 * in the same window are dropped.
 */
package app.ext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.throttleFirst(period: Long): Flow<T> = flow {
        var lastEmitTime = System.currentTimeMillis()
        var throttled = false
        collect { upstream ->
                val currentTime = System.currentTimeMillis()
                val delta = currentTime - lastEmitTime
                // Windows stay aligned to multiples of period from the start of collection. With
                // period 100 and delta 250, lastEmitTime moves forward 200, so the next window
                // opens 50 ms later.
                if (delta >= period) {
                        val elapsedIntervals = delta / period
                        lastEmitTime += elapsedIntervals * period
                        throttled = false
                }
                if (!throttled) {
                        emit(upstream)
                        throttled = true
                }
        }
}
