/*
 * Watches device connectivity through a ConnectivityManager callback for networks with internet
 * capability, and answers whether any network has a cellular, Wi-Fi or Ethernet transport.
 * register must run first, since it sets the connectivity manager that unregister and isOffline
 * read.
 */
package co.lorbemex.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal typealias MonitorHandle = NetworkMonitor

/** Whether the monitor's device has no usable network; the network callback asks it on every change. */
internal fun isOffline(monitor: NetworkMonitor): Boolean = monitor.isOffline()

class NetworkMonitor(listener: (() -> Unit)? = null) {
    internal lateinit var connectivityManager: ConnectivityManager
    internal val monitor: NetworkMonitor get() = this
    internal var networkGone = false
    internal val listener = listener
    // Built on first use, so register and unregister pass the same callback instance.
    private val callback: Lazy<NetworkStateCallback> = lazy { NetworkStateCallback(this) }
    private var registered = false

    fun register(context: Context) {
        val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(request, callback.value)
    }

    // Any failure, including a call before register while the manager is uninitialized, is
    // rethrown as a RuntimeException.
    fun unregister() {
        try {
            connectivityManager.unregisterNetworkCallback(callback.value)
        } catch (e: Exception) {
            throw RuntimeException("Failed unregister network connection callback", e)
        }
    }

    fun isOffline(): Boolean {
        // Returns false at the first network with one of the three transports; networks with no
        // capabilities or only other transports are skipped, and with no networks the result is
        // true. Capabilities such as validation are not looked at.
        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities?.run {
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } == true) {
                return false
            }
        }
        return true
    }
}
