/*
 * Feeds a list of Filter2 items into a RecyclerView with one FilterViewHolder per row. Row clicks
 * go to the supplied callback as positions, and each holder is reset when it is recycled.
 */
package com.raltatia.ui.filters.single.view

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.search.filter2.Filter as Filter2

class FilterAdapter(
    private val clickCallback: (index: Int) -> Unit
) : ListAdapter<Filter2, FilterViewHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = getItem(position)
        holder.bind(filter, clickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder.create(parent)

    override fun onViewRecycled(holder: FilterViewHolder) {
        holder.recycle()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Filter2>() {
            // Rows are matched by id, and only a change in selected counts as new content, so a
            // changed name or subtitle alone does not rebind a row.
            override fun areItemsTheSame(oldItem: Filter2, newItem: Filter2): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Filter2, newItem: Filter2): Boolean =
                oldItem.selected == newItem.selected
        }
    }
}
