/*
 * At construction it registers one receiver for SCO audio-state and headset-connection broadcasts.
 * It also asks the Bluetooth adapter for a headset profile proxy, whose callbacks set or clear
 * bluetoothHeadset. The receiver keeps scoState current, and routeToSpeaker and routeToDefault
 * read it to decide whether SCO must be stopped before they switch the speakerphone. Both then go
 * through changeRoute, which updates currentRoute and previousRoute and tells the listener.
 */
package co.lorbemex.android

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat

/**
 * Routes the call's audio to the speaker, to the default route (earpiece or wired headset) or to a
 * connected Bluetooth headset, and tells its listener of route and headset changes.
 */
internal class AudioRouter(val context: Context, var listener: RouteListener?) {

    enum class RouteTarget { Default, Speaker, Bluetooth }

    interface RouteListener {
        fun onRouteChanged(routeTarget: RouteTarget)
        fun onHeadsetDisconnected()
        fun onHeadsetConnected()
    }

    var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    var bluetoothHeadset: BluetoothHeadset? = null
    /**
     * Only the receiver writes this and stopSco reads it, so until a SCO broadcast arrives, SCO is
     * taken as off and is not stopped.
     */
    var scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED
    var currentRoute = RouteTarget.Default
    var previousRoute = RouteTarget.Default
    var receiverRegistered = false

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) {
                // A broadcast without the extra counts as disconnected.
                scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
            } else if (intent.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                // Other states, such as connecting or disconnecting, trigger no listener callback.
                when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                    BluetoothProfile.STATE_CONNECTED -> listener?.onHeadsetConnected()
                    BluetoothProfile.STATE_DISCONNECTED -> listener?.onHeadsetDisconnected()
                }
            }
        }
    }

    init {
        val filter = IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        receiverRegistered = true
        // Without the Bluetooth permission or adapter the headset stays unknown and audio is never
        // routed to it.
        try {
            BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    // A proxy of another type leaves the headset null.
                    bluetoothHeadset = proxy as? BluetoothHeadset
                }

                override fun onServiceDisconnected(profile: Int) {
                    bluetoothHeadset = null
                }
            }, BluetoothProfile.HEADSET)
        } catch (e: SecurityException) {
            Logger.warning("Bluetooth headset is not available")
        }
    }

    fun routeToSpeaker() {
        audioManager?.let {
            stopSco(it)
            it.isSpeakerphoneOn = true
        }
        // The listener is told of the new route even when there is no audio manager.
        changeRoute(RouteTarget.Speaker)
    }

    fun routeToDefault() {
        audioManager?.let {
            stopSco(it)
            it.isSpeakerphoneOn = false
        }
        changeRoute(RouteTarget.Default)
    }

    private fun stopSco(audioManager: AudioManager) {
        // Any state but disconnected, connecting included, is stopped.
        if (scoState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
    }

    private fun changeRoute(routeTarget: RouteTarget) {
        // Only a real change moves the old route into previousRoute: Default, then Speaker, then
        // Speaker again leaves previousRoute at Default.
        if (currentRoute != routeTarget) {
            previousRoute = currentRoute
        }
        currentRoute = routeTarget
        // The listener hears every request, even one for the route already set.
        listener?.onRouteChanged(routeTarget)
    }
}
