package com.raltatia.ui.earnings.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Simple spacing item decoration used to set custom margins to a recycler view item.
 *
 * @property horizontalMargin Margin in pixels to set to left and right.
 * @property verticalMargin Margin in pixels to set to top and bottom. Top is only set for the first item.
 */
class SpacingItemDecoration(
    private val horizontalMargin: Int,
    private val verticalMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only adapter position 0 gets a top offset, so the space between two items is one bottom
        // margin rather than a top and a bottom margin added together.
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = verticalMargin
        outRect.right = horizontalMargin
        outRect.left = horizontalMargin
        outRect.bottom = verticalMargin
    }
}
