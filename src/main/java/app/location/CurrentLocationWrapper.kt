package app.location

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.android.gms.tasks.OnCompleteListener

/**
 * Emits the last known location, then live updates. Either source may yield null.
 */
class CurrentLocationWrapper(
        private val fusedLocation: FusedLocationProviderClient,
) {
    /**
     * Get location updates.
     *
     * [Location] may be `null` in case we cannot get the user location
     * (e.g. if the required permission is not granted yet)
     */
    @SuppressLint("MissingPermission")
    val location: Flow<Location?> = merge(
        flow { emit(awaitLastLocation()) },
        locationFlow(fusedLocation).catch { emit(null) },
    )

    /**
     * suspendCoroutine ignores cancellation, so the caller stays suspended until the listener
     * resumes it. It resumes once, with null when task.r() is false.
     */
    suspend fun awaitLastLocation(): Location? = suspendCoroutine { continuation ->
        fusedLocation.lastLocation.addOnCompleteListener(OnCompleteListener { task ->
            continuation.resume(if (task.isSuccessful) task.result else null)
        })
    }

}
