/*
 * Reports connectivity as CONNECTED or NOT_CONNECTED through onNetworkStateChange. The current
 * state is reported once during construction. While the lifecycle owner is started, updates come
 * from a default-network callback on API 24 (N) and above, or from a CONNECTIVITY_ACTION broadcast
 * receiver on older versions. onStop removes whichever mechanism the same version check chose in
 * onStart, so the two calls must come in pairs.
 */
package com.raltatia.util

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.common.ConnectionState
import logging.Logger

class NetworkStateListener(
    private val application: Application,
    private val connectivityManager: ConnectivityManager,
    private val onNetworkStateChange: (ConnectionState) -> Unit
) : DefaultLifecycleObserver {
    /**
     * Runs during construction, before networkReceiver and networkCallback below are initialized;
     * a missing active network counts as NOT_CONNECTED.
     */
    init {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnected ?: false
        onNetworkStateChange(
            if (isConnected) ConnectionState.CONNECTED
            else ConnectionState.NOT_CONNECTED
        )
    }

    private val networkReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is ignored and the state is read again from the active network, so
            // repeated broadcasts can report the same state more than once.
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            val isConnected: Boolean = activeNetwork?.isConnected ?: false
            if(isConnected){
                onNetworkStateChange(ConnectionState.CONNECTED)
            } else {
                Logger.log("Not Connected")
                onNetworkStateChange(ConnectionState.NOT_CONNECTED)
            }
        }

    }

    /**
     * Each event maps directly to one state. A default network lost and then replaced by another
     * yields NOT_CONNECTED, then CONNECTED.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback(){
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.log("Connected")
            onNetworkStateChange(ConnectionState.CONNECTED)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.log("Not Connected")
            onNetworkStateChange(ConnectionState.NOT_CONNECTED)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            application.registerReceiver(networkReceiver,intentFilter)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } else {
            application.unregisterReceiver(networkReceiver)
        }
    }
}
