package co.lorbemex.android

import co.lorbemex.android.app.call.incall.InCallFragment
import java.util.TimerTask

class InCallTimerTask(val fragment: InCallFragment) : TimerTask() {

    /**
     * Runs on the main thread and does nothing once the timer is null. On a call that was not
     * deflected it cancels and clears the timer before reporting the timeout, so the timeout fires
     * at most once.
     */
    override fun run() {
        UjetUtils.runOnMainThread {
            // The timer is set to null once it has been stopped
            fragment.timer ?: return@runOnMainThread
            // call is not deflected so stop counting further
            if (!fragment.isCallDeflected) {
                fragment.timer?.let {
                    it.cancel()
                    fragment.timer = null
                }

                fragment.presenter?.onResume()
            }
        }
    }
}
