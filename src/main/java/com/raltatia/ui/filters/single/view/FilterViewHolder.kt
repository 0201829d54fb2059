/*
 * Wraps one inflated row, which must be a RightRadioButton, and copies a filter's name, subtitle,
 * checked state and enabled flag onto it. A click reports the row's adapter position at click
 * time, not a position captured at bind time.
 */
package com.raltatia.ui.filters.single.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.filter2.Filter as Filter2
import com.raltatia.android.R
import com.raltatia.widget.RightRadioButton

class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The cast throws if the root view of single_select_filter_item is not a RightRadioButton.
     */
    private val radioButton = view as RightRadioButton

    fun bind(filter: Filter2, clickCallback: (index: Int) -> Unit) {
        radioButton.setName(filter.displayName)
        radioButton.setSubtitle(filter.displaySubtitle)
        radioButton.setChecked(filter.selected)
        radioButton.isEnabled = filter.isTextEnabled
        radioButton.setOnClickListener {
            clickCallback(adapterPosition)
        }
    }

    fun recycle() {
        radioButton.reset()
    }

    companion object {
        fun create(parent: ViewGroup): FilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.single_select_filter_item, parent, false)
            return FilterViewHolder(view)
        }
    }
}
