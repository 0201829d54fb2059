/*
 * Keeps the monitor's networkGone flag current on every network gain or loss, and calls the
 * owner's listener only after a loss.
 */
package co.lorbemex.android

import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback internal constructor(internal val owner: MonitorHandle) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val monitor = owner.monitor
        monitor.networkGone = isOffline(monitor)
        Logger.debug(
            "Network is available. Available " +
                    "network count - ${owner.monitor.connectivityManager.allNetworks.count()}"
        )
    }

    override fun onLost(network: Network) {
        val monitor = owner.monitor
        monitor.networkGone = isOffline(monitor)
        Logger.debug("Network is lost. No networks available - ${owner.monitor.networkGone}")

        // The listener runs only when isOffline returned true after this loss; onAvailable never
        // calls it.
        if (owner.monitor.networkGone) {
            owner.listener?.invoke()
        }
    }
}
