/*
 * Bluetooth checks: whether it is switched on, with a missing adapter counted as off, and whether
 * a fragment should explain the scan or connect permissions.
 */
package app.ext

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.os.Build
import androidx.fragment.app.Fragment

fun BluetoothManager.isBluetoothEnabled() = adapter?.isEnabled == true

/**
 * This is always false below Android 12 (API S), where these runtime permissions do not exist.
 */
@SuppressLint("InlinedApi")
fun Fragment.shouldShowBluetoothRationale() =
  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
    (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) ||
      shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)))
