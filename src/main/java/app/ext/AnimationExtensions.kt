/*
 * Lets a caller react only to an animation's end; the start and repeat callbacks do nothing, and
 * any listener set earlier is replaced.
 */
package app.ext

import android.view.animation.Animation

fun Animation.setOnAnimationEndListener(onAnimationEnd: () -> Unit) {
  setAnimationListener(object : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) { onAnimationEnd() }
    override fun onAnimationRepeat(animation: Animation?) {}
  })
}
