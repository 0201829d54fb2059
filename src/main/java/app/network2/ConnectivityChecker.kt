/*
 * Treats the device as online when an active network exists and is connected or still connecting;
 * with no active network it is offline.
 */
package app.network2

import android.net.ConnectivityManager
import javax.inject.Inject

/** Simple class to encapsulate connectivity checks */
class ConnectivityChecker @Inject constructor(private val connectivityManager: ConnectivityManager) {
    fun isOnline(): Boolean {
        val info = connectivityManager.getActiveNetworkInfo()
        return info != null && info.isConnectedOrConnecting()
    }
}
