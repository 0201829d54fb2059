/*
 * Singleton that delivers one-shot location fixes to a set of listener lambdas. requestLocation
 * first replays the cached fix, then, if GPS is enabled and fine permission granted, reads the
 * provider's last known location and asks for a single update. Each of these results goes to every
 * registered listener, so one request can call a listener up to three times. Only the update
 * callback's first location is cached, and the callback unregisters itself afterwards.
 */
package location

import android.annotation.SuppressLint
import javax.inject.Inject
import javax.inject.Singleton
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import api.keys.AppConfig
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import logging.AppLogger

@Singleton
class LocationTracker @Inject constructor(context: Context, private val configs: AppConfig) {
    private val fusedClient = LocationServices.getFusedLocationProviderClient(context)

    private var lastLocation: Location? = null
    /**
     * Membership uses lambda equality, so removeListener only works with the exact instance given
     * to addListener, and adding that instance twice keeps one entry.
     */
    private val listeners = mutableSetOf<(Location) -> Unit>()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            AppLogger.log("onLocationResult: $result")

            // A result with no locations is ignored, nothing is cached, and the request stays
            // registered.
            result.locations.firstOrNull()?.also {
                lastLocation = it

                notifyListeners(it)
                // Unregisters after the first fix, matching the setNumUpdates(1) request.
                fusedClient.removeLocationUpdates(this)
            }
        }
    }

    fun addListener(onLocationReceived: (Location) -> Unit) {
        listeners += onLocationReceived
    }

    fun removeListener(onLocationReceived: (Location) -> Unit) {
        listeners -= onLocationReceived
    }

    @SuppressLint("MissingPermission")
    fun requestLocation() {
        AppLogger.log("requestLocation")
        // The cached fix is replayed immediately, even when the GPS or permission check below
        // fails.
        lastLocation?.let { notifyListeners(it) }

        if (configs.isGpsEnabled && configs.hasFineLocationPermission()) {
            fusedClient.lastLocation
                .addOnSuccessListener { AppLogger.log("Last known location: ${it ?: "none"}")
                    // This last known location is passed to listeners but not stored in
                    // lastLocation.
                    it?.let(::notifyListeners)
                }
            // A null looper delivers the callback on the calling thread's looper, so this must be
            // called from a thread that has one.
            fusedClient.requestLocationUpdates(
                LocationRequest()
                    .setNumUpdates(1)
                    .setInterval(2000L),
                locationCallback,
                null)
        }
    }

    private fun notifyListeners(location: Location) {
        listeners.forEach { it(location) }
    }
}
