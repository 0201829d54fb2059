package ext

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager

/** View visibility and click helpers shared by the screens. */

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() = hide()

fun View.visible() = show()

fun View.makeVisible() = show()

fun View.showView() = show()

fun View.hideView() = hide()

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE when [condition] holds, else GONE. */
fun View.showIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

fun View.visibleOrGone(visible: Boolean) = showIf(visible)

fun View.setVisible(visible: Boolean) = showIf(visible)

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.setOnClick(action: () -> Unit) = onClick(action)

fun View.setClickListener(action: () -> Unit) = onClick(action)

fun View.setClickAction(action: () -> Unit) = onClick(action)

/** Time within which a second click on the same view is ignored by the guarded click helpers. */
const val CLICK_GUARD_MILLIS = 1000L

/** Runs [action] on a click unless the view accepted a click less than [intervalMillis] ago. */
fun View.onClickThrottled(intervalMillis: Long = CLICK_GUARD_MILLIS, action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMillis) {
            lastClick = now
            action()
        }
    }
}

fun View.setSafeOnClickListener(action: () -> Unit) = onClickThrottled(action = action)

fun View.setOnSafeClickListener(action: () -> Unit) = onClickThrottled(action = action)

fun View.setOnSingleClickListener(action: () -> Unit) = onClickThrottled(action = action)

fun View.setDebouncedClickListener(action: () -> Unit) = onClickThrottled(action = action)

fun View.setOnDebouncedClickListener(action: () -> Unit) = onClickThrottled(action = action)

fun View.clickWithDebounce(action: () -> Unit) = onClickThrottled(action = action)

/** Focuses the view and shows the soft keyboard, or hides the keyboard. */
fun View.setKeyboardVisible(visible: Boolean) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (visible) {
        requestFocus()
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else {
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
