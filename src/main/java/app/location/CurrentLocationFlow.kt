/*
 * Turns fused-provider location callbacks into a cold Flow. Each collection registers its own
 * callback and forwards each result's last location. The flow fails if registration fails, and
 * updates are unregistered when collection ends.
 */
package app.location

import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Get real-time location updates.
 */
internal fun locationFlow(
    fusedLocation: FusedLocationProviderClient,
    request: com.google.android.gms.location.LocationRequest = com.google.android.gms.location.LocationRequest(),
    looper: Looper = Looper.getMainLooper()
): Flow<Location?> {
    return callbackFlow {
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result ?: return
                try {
                    // lastLocation can be null, which is why the element type is nullable; trySend
                    // does not suspend inside the callback.
                    trySend(result.lastLocation)
                } catch (e: Throwable) {
                }
            }
        }
        fusedLocation.requestLocationUpdates(request, callback, looper)
            .addOnFailureListener { close(it) }
        // Suspends until the collector cancels or close runs, then removes this same callback so
        // updates stop.
        awaitClose { fusedLocation.removeLocationUpdates(callback) }
    }
}
