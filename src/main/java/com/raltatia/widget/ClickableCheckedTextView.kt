package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A custom view that acts like a CheckBox, i.e. able to render a checked or
 * unchecked state beside a piece of text.
 *
 * Unlike a CheckBox, this view allows the entire row to be clicked to achieve
 * the checked state, rather than just clicking the checkbox.
 */
class ClickableCheckedTextView : AppCompatCheckedTextView {
  /**
   * Only handleClick notifies this listener, so check changes made in code are not reported
   * through it.
   */
  private var checkedChangeListener: OnCheckableCheckedChangeListener? = null

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
    defStyleAttr) {
    // A click anywhere on the view toggles the checked state.
    setOnClickListener { view -> handleClick(this, view) }
  }

  private fun handleClick(target: ClickableCheckedTextView, view: View) {
    // The state is toggled before the listener is called, so the listener receives the new state.
    target.toggle()
    target.checkedChangeListener?.onCheckedChanged(target, target.isChecked)
  }

  fun setOnCheckedChangeListener(listener: OnCheckableCheckedChangeListener?) {
    checkedChangeListener = listener
  }
}
