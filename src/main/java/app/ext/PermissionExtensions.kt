/*
 * Permission helpers. One checks that every listed permission is granted; the others request
 * CAMERA or ACCESS_FINE_LOCATION from a Fragment or an Activity. Results come back to the caller's
 * permission-result callback under the given request code.
 */
package app.ext

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * An empty list returns true, because all() holds vacuously.
 */
fun Context.hasAllPermissions(permissions: List<String>): Boolean {
    return permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
}

fun Fragment.requestCameraPermission(requestCode: Int) {
    requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            requestCode
    )
}

fun Activity.requestLocationPermission(requestCode: Int) {
    ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            requestCode
    )
}

fun Fragment.requestFineLocationPermission(requestCode: Int) {
    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
}
