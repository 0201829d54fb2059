/*
 * Calls view.onSelected once, 1.5 seconds after start, on the Timer's background thread, then
 * cancels the timer so that thread can end.
 */
package co.lorbemex.android

import java.util.Timer
import java.util.TimerTask

internal class DelayedPresenterImpl(
    private val view: ChoiceView
) : Startable {

    override fun start() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                if (view.isEnabled) {
                    view.onSelected()
                }
            }
        }, 1500)
    }
}
