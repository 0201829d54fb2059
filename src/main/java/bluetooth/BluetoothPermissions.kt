/*
 * Context helpers that report whether runtime permissions are granted and whether the device has
 * Bluetooth LE hardware.
 */
package bluetooth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.hasBluetoothPermissions(): Boolean {
    val notDenied = PackageManager.PERMISSION_GRANTED
    // Both CONNECT and SCAN must be granted. Either one being denied makes the result false.
    return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == notDenied &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == notDenied
}

fun Context.hasLocationPermission(): Boolean {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
}

fun Context.hasBleFeature(): Boolean {
    // Checks only that the hardware feature exists, not whether Bluetooth is switched on.
    return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
