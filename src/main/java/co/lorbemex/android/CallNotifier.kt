package co.lorbemex.android

import android.app.Service

/**
 * The in-app IVR call's notifications: the sticky call notification that keeps its service in the
 * foreground, and the agents' smart-action requests.
 */
class CallNotifier(val service: Service) : NotificationHelper(service) {
    var isForeground = false
}
