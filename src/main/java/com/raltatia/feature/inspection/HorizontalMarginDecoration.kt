/*
 * Gives every item in a RecyclerView the same left and right inset, read once from a dimension
 * resource as whole pixels; top and bottom offsets stay untouched.
 */
package com.raltatia.feature.inspection

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class HorizontalMarginDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) : RecyclerView.ItemDecoration() {
    private val marginPx = context.resources.getDimensionPixelSize(horizontalMarginInDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = marginPx
        outRect.right = marginPx
    }
}
