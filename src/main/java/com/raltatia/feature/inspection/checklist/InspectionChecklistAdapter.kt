/*
 * Shows InspectionChecklistItem rows in a RecyclerView, inflating one layout per row and binding
 * it by position. Assigning a new items list redraws every row; each click reports its row's item
 * to onItemClickListener.
 */
package com.raltatia.feature.inspection.checklist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import ext.onClick
import kotlin.properties.Delegates

class InspectionChecklistAdapter : RecyclerView.Adapter<ChecklistItemViewHolder>() {

    /**
     * Read when the click happens, so it can be set or replaced after the rows are bound; null
     * means clicks are ignored.
     */
    var onItemClickListener: ((InspectionChecklistItem) -> Unit)? = null

    /**
     * Only assigning a new list notifies; changing fields of items already in the list does not
     * refresh rows.
     */
    var items: List<InspectionChecklistItem> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChecklistItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
        // The listener is reattached on every bind so that a recycled row reports the item now
        // bound to it, not an old one.
        holder.itemView.onClick {
            onItemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inspection_checklist, parent, false)
        return ChecklistItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
