/*
 * View helpers for visibility, constraint bias, scrolling, throttled clicks and touch handling.
 * setVisibleIf maps false to GONE rather than INVISIBLE, so the hidden view gives up its layout
 * space.
 */
package app.ext

import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import app.common.ThrottledClickListener

fun TextInputEditText.setDisallowInterceptOnTouch(disallow: Boolean) {
  if (disallow) { setOnTouchListener(::onTouchDisallowIntercept) }
  else { setOnTouchListener(null) }
}

/**
 * Asks the parent on every event to stop intercepting touches and releases the request on
 * ACTION_UP; returning false leaves the event for the text field's own handling.
 */
private fun onTouchDisallowIntercept(view: View, event: MotionEvent): Boolean {
  view.parent.requestDisallowInterceptTouchEvent(true)
  when (event.action and MotionEvent.ACTION_MASK) {
    MotionEvent.ACTION_UP -> { view.parent.requestDisallowInterceptTouchEvent(false) }
  }
  return false
}

val View.isGone get() = (visibility == View.GONE)

fun ScrollView.scrollToTop() {
  scrollTo(/* x= */ 0, /* y= */ 0) // scroll to top
}

/**
 * This only has an effect inside a ConstraintLayout; assigning layoutParams again triggers a new
 * layout pass.
 */
fun View.setVerticalBias(bias: Float) {
  val params = layoutParams
  if (params is ConstraintLayout.LayoutParams) {
    params.verticalBias = bias
    layoutParams = params
  }
}

fun View.setGone() { visibility = View.GONE }

fun View.setInvisible() { visibility = View.INVISIBLE }

/**
 * A null interval falls back to ThrottledClickListener's default interval.
 */
fun View.setThrottledClickListener(
  throttleInterval: Long? = null,
  onClickFn: (view: View) -> Unit
) {
  setOnClickListener(
    when (throttleInterval) {
      null -> ThrottledClickListener(onClickFn = onClickFn)
      else -> ThrottledClickListener(throttleInterval, onClickFn)
    }
  )
}

fun View.setVisible() { visibility = View.VISIBLE }

fun View.setVisibleIf(isVisible: Boolean) {
  if (isVisible) setVisible() else setGone()
}

/**
 * Views outside the set are untouched; if no view in the set has onlyVisibleId, every view in it
 * becomes GONE.
 */
fun View.showOnly(views: Set<View>, onlyVisibleId: Int) {
  views.forEach { it.visibility = if (it.id == onlyVisibleId) View.VISIBLE else View.GONE }
}
