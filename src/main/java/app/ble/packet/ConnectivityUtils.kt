/*
 * Is true only when an active network exists and reports itself connected.
 */
package app.ble.packet

import android.net.ConnectivityManager

val ConnectivityManager.isConnected: Boolean
    get() {
        return activeNetworkInfo?.isConnected == true
    }
