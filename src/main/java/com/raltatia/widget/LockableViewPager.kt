/*
 * Wraps ViewPager so that page swiping can be switched off at runtime; while swipeable is false,
 * both touch handlers return false without reaching ViewPager, so drags neither get intercepted
 * nor turn pages.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    var swipeable: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipeable) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipeable) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
