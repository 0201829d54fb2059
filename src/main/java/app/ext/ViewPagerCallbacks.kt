/*
 * Runs a lambda with the position each time ViewPager2 selects a page; the callback is not
 * returned to the caller.
 */
package app.ext

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.addPageSelectedListener(fn: (position: Int) -> Unit) {
  registerOnPageChangeCallback(
    object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        fn(position)
      }
    }
  )
}
