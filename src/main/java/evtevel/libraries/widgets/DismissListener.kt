/*
 * Ends a bar's dismiss animation by hiding the bar and resetting translationY to 0, ready for the
 * next slide-in.
 */
package evtevel.libraries.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class DismissListener(private val bar: InAppNotificationBar): AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
      bar.visibility = View.GONE
      bar.translationY = 0f
    }
}
