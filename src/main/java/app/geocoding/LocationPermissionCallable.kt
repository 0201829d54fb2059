/*
 * Checks fine-location permission when called and returns a Single: it emits true if the
 * permission is granted and otherwise fails with MissingPermissionException. The
 * Callable-of-SingleSource shape fits Single.defer.
 */
package app.geocoding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class LocationPermissionCallable(private val context: Context) : Callable<SingleSource<out Boolean>> {
    override fun call(): SingleSource<out Boolean> {
        // Only fine location is checked, so a coarse-only grant still takes the error path.
        if (  ContextCompat.checkSelfPermission(context, (Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED )
            return (Single.error(MissingPermissionException(Manifest.permission.ACCESS_FINE_LOCATION)))
        return (Single.just(true))
    }
}
