package app.common

import android.os.SystemClock
import android.view.View

/**
 * Runs onClickFn for a click unless the previous handled click was less than throttleInterval ms
 * ago, so a double tap acts once.
 */
class ThrottledClickListener(
    private val throttleInterval: Long = DEFAULT_THROTTLE_INTERVAL_MS,
    private val onClickFn: (view: View) -> Unit,
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < throttleInterval) return
        lastClickTime = now
        onClickFn(view)
    }

    companion object {
        const val DEFAULT_THROTTLE_INTERVAL_MS = 1000L
    }
}
