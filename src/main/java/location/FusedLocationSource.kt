/*
 * Wraps the fused location provider so callers can subscribe to updates, unsubscribe, or read the
 * last known location. Subscribing and last-location reads run only when AppConfig reports GPS
 * enabled and fine-location permission granted. When that check fails nothing is requested and
 * neither callback runs, so callers see silence rather than onFailure. The caller owns the
 * LocationCallback and must pass the same instance here to stop updates.
 */
package location

import android.annotation.SuppressLint
import javax.inject.Inject
import android.content.Context
import android.location.Location
import android.os.Looper
import api.keys.AppConfig
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

class FusedLocationSource @Inject constructor(context: Context, private val configs: AppConfig) {
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Not gated by the GPS or permission checks, so it runs even when the matching request was
     * skipped.
     */
    fun removeLocationUpdates(callback: LocationCallback) {
        fusedClient.removeLocationUpdates(callback)
    }

    /**
     * The lint suppression leans on the runtime permission check below rather than on a checked
     * call.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(callback: LocationCallback) {
        if (configs.isGpsEnabled && configs.hasFineLocationPermission()) {
            // Default request settings, with results delivered on the main thread.
            fusedClient.requestLocationUpdates(
                    LocationRequest.create(), callback, Looper.getMainLooper())
        }
    }

    @SuppressLint("MissingPermission")
    fun getLastLocation(
            onSuccess: (Location) -> Unit,
            onFailure: () -> Unit = {}
    ) {
        // If this check fails, neither onSuccess nor onFailure is ever invoked.
        if (configs.isGpsEnabled && configs.hasFineLocationPermission()) {
            fusedClient.lastLocation
                    // No known last location is reported as a failure
                    .addOnSuccessListener { if (it != null) onSuccess(it) else onFailure() }
                    .addOnFailureListener { onFailure() }
        }
    }
}
