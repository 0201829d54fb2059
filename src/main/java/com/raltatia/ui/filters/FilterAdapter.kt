/*
 * Binds each displayed filter from the presenter to a checkbox row and sends taps back to the
 * presenter, so the presenter's list is the only record of what is shown and selected.
 */
package com.raltatia.ui.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R

class FilterAdapter(private val presenter: FilterPresenter) : RecyclerView.Adapter<FilterViewHolder>() {

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter: FilterValue = presenter.displayFilters[position]
        holder.checkBox.setText(filter.name)
        holder.checkBox.isChecked = filter.isSelected
        holder.checkBox.setOnClickListener {
            // adapterPosition is read when the click happens rather than when the row was bound,
            // so a row that has moved since binding updates the filter now shown there.
            presenter.setFilterSelected(holder.adapterPosition, holder.checkBox.isChecked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.select_filter_item, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return presenter.displayFilters.size
    }
}
