package co.lorbemex.android

import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import java.util.TimerTask

/**
 * Brings the in-app IVR call's screen back to the front once a smart action has been done in
 * another app.
 */
internal class DelayedReturnTask(private val service: CommunicationService) : TimerTask() {
    override fun run() {
        service.timer = null
        UjetInAppIvrActivity.start(service)
    }
}
