/*
 * Builds a list of tappable rows, each with text and an icon, from menu item types, and shows or
 * hides itself with slide animations. The animations are loaded once in init, so toggle can use
 * them at any time. setItems replaces every row and wires each click to the caller's callback with
 * that row's item type. toggle slides the layout in when it is not visible. Otherwise it slides it
 * out, and the slide-up animation's end listener then sets it to GONE.
 */
package com.raltatia.ui.trip.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.raltatia.android.R
import app.taltanix.MenuItemType

class TripSubmenuLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var slideUpAnimation: Animation
    private lateinit var slideDownAnimation: Animation

    init {
        initAnimations(context)
    }

    private fun createItemView(textId: Int, iconId: Int): TextView {
        // Inflated with attachToRoot false so this parent supplies the layout params while the
        // loop in setItems adds the view itself.
        val itemView = LayoutInflater.from(getContext()).inflate(R.layout.trip_submenu_item, this, false) as TextView
        itemView.setText(textId)
        itemView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        return itemView
    }

    private fun initAnimations(context: Context) {
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up).also {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Hiding waits for the animation to end, so the layout stays VISIBLE while
                    // sliding out; a toggle in that time restarts the slide-up instead of showing.
                    visibility = View.GONE
                }
            })
        }
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
    }

    private fun invokeItemClick(onItemClick: (type: MenuItemType) -> Unit, type: MenuItemType, itemView: View) {
        onItemClick(type)
    }

    fun setItems(items: List<MenuItemType>, onItemClick: (type: MenuItemType) -> Unit) {
        // Clearing first makes repeated calls replace the rows rather than append; an empty list
        // leaves an empty layout.
        removeAllViews()
        for (item in items) {
            val itemView = createItemView(item.titleId, item.iconId)
            itemView.setOnClickListener { itemView -> invokeItemClick(onItemClick, item, itemView) }
            addView(itemView)
        }
    }

    fun toggle() {
        if (visibility == View.VISIBLE) {
            startAnimation(slideUpAnimation)
        } else {
            // Must be visible before the slide-down starts, otherwise the animation plays on a
            // view that cannot be seen.
            visibility = View.VISIBLE
            startAnimation(slideDownAnimation)
        }
    }
}
