/*
 * Snaps a scrolled grid back to an item edge: once scrolling stops, it smooth-scrolls to the first
 * visible position, so a half-visible day 3 ends fully shown.
 */
package com.raltatia.activity.search

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CarDetailFragmentRefreshCalendarScrollListener
    (private val manager: GridLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) recyclerView.smoothScrollToPosition(
            manager.findFirstVisibleItemPosition())
    }
}
