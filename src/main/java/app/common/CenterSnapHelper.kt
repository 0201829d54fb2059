/*
 * A LinearSnapHelper that, for LinearLayoutManager lists, snaps to the first visible item while at
 * least half of it still shows and otherwise to the next item, and does not snap once the last
 * item is fully visible. findSnapView chooses the target through findCenterView, then
 * calculateDistanceToFinalSnap returns the scroll offset that aligns it. Orientation helpers are
 * created on first use and kept in fields; other layout managers use the base class behavior.
 */
package app.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs

class CenterSnapHelper : LinearSnapHelper() {
    private var verticalHelper: OrientationHelper? = null

    private var horizontalHelper: OrientationHelper? = null

    /**
     * Creates the horizontal helper on first access and returns the cached one afterwards.
     */
    private val RecyclerView.LayoutManager.horizontalHelper: OrientationHelper
        get() {
            if (this@CenterSnapHelper.horizontalHelper == null) {
                this@CenterSnapHelper.horizontalHelper = OrientationHelper.createHorizontalHelper(this)
            }
            return this@CenterSnapHelper.horizontalHelper!!
        }

    private val RecyclerView.LayoutManager.verticalHelper: OrientationHelper
        get() {
            if (this@CenterSnapHelper.verticalHelper == null) {
                this@CenterSnapHelper.verticalHelper = OrientationHelper.createVerticalHelper(this)
            }
            return this@CenterSnapHelper.verticalHelper!!
        }

    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        // Offset between the view's decorated end and the list's end inside its padding; a
        // negative value means the view ends before that edge.
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding()
    }

    private fun distanceToEnd(targetView: View, helper: OrientationHelper): Int {
        // Offset between the view's decorated start and the list's start inside its padding;
        // scrolling by it puts the view's start at that edge.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
    }

    /**
     * Returns null, meaning no snap, when nothing is visible or the last item is already fully
     * shown.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        (layoutManager as? LinearLayoutManager)?.let {
            val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
            val isLastItemFullyVisible = it.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItemFullyVisible) return null

            val firstChild = layoutManager.findViewByPosition(firstVisibleItemPosition)
            // Keeps the first child while its visible end is at least half its size and above 0;
            // for a 200 px item, an end at 120 keeps it and an end at 80 moves to the next item.
            return if (helper.getDecoratedEnd(firstChild) >= helper.getDecoratedMeasurement(firstChild) / 2 && helper.getDecoratedEnd(firstChild) > 0) firstChild else {
                // We've scrolled past 50% of the width for the first child so lets snap to the next

                // Make sure we're snapping to the last item if fully scrolled down
                if (it.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) {
                    layoutManager.findViewByPosition(firstVisibleItemPosition + 1)
                } else null
            }
        } ?: return super@CenterSnapHelper.findSnapView(layoutManager)
    }

    @Throws(IllegalStateException::class)
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns the x and y scroll offsets; each axis that cannot scroll gets 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            // Horizontally the view's start is always aligned with the list's start.
            out[0] = distanceToEnd(targetView, layoutManager.horizontalHelper)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            val distanceFromTop = distanceToEnd(targetView, layoutManager.verticalHelper)
            val distanceFromBottom = distanceToStart(targetView, layoutManager.verticalHelper)
            // Check if we're closer to the top or bottom considering this is an absolute value
            out[1] = if (abs(distanceFromTop) >= abs(distanceFromBottom)) distanceFromBottom else distanceFromTop
        } else {
            out[1] = 0
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {

        (layoutManager as? LinearLayoutManager)?.let {
            // Horizontal lists measure with the horizontal helper, and all others with the
            // vertical one.
            return if (layoutManager.canScrollHorizontally()) findCenterView(layoutManager, layoutManager.horizontalHelper)
            else findCenterView(layoutManager, layoutManager.verticalHelper)
        } ?: return super.findSnapView(layoutManager)
    }
}
