/*
 * Feeds inspections to a RecyclerView as rows, and ListAdapter works out the changes between
 * successive lists given to submitList. Each row is built by InspectionViewHolder, which receives
 * the click callback passed in here.
 */
package com.raltatia.feature.inspection.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.raltatia.api_getaround.model.Inspection
import ui.binding.InspectionItemBinding

class InspectionListAdapter(private val onItemClick: (Inspection) -> Unit) : ListAdapter<Inspection, InspectionViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Inspection>() {
            // Rows are matched by id, so an inspection whose other fields change keeps its row and
            // is rebound instead of being removed and inserted again.
            override fun areItemsTheSame(oldItem: Inspection, newItem: Inspection): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Inspection, newItem: Inspection): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: InspectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InspectionViewHolder {
        return InspectionViewHolder(
            binding = InspectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onItemClick = onItemClick,
        )
    }
}
