package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A custom view that acts like a regular Button, i.e. able to render an enabled or
 * disabled state but also respond to the user attempting to click it. This is primarily
 * intended to allow the user to get feedback when it is disabled.
 */
class ClickableDisabledTextView : AppCompatTextView {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Disabled views do not fire click listeners, so a release on a disabled view calls
    // performClick to give feedback.
    if (event.action == MotionEvent.ACTION_UP && (!isEnabled)) {
      performClick()
    }
    // When the view is enabled, super performs the click on release, so a click is never fired
    // twice.
    return super.onTouchEvent(event)
  }
}
