package decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal car cards: each card gets [spacingRes] on its right (the last one
 * none) and [bottomRes] below it.
 */
class CardSpacingDecoration(
    @DimenRes private val spacingRes: Int,
    @DimenRes private val bottomRes: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val resources = view.resources
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (position in 0 until last) resources.getDimensionPixelSize(spacingRes) else 0
        outRect.bottom = resources.getDimensionPixelSize(bottomRes)
    }
}
