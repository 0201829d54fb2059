/*
 * Binds one inspection to a list row: its id, its type name from toInspectionType, and its
 * creation time in short date-time format. A tap on the row is forwarded to onItemClick with that
 * inspection.
 */
package com.raltatia.feature.inspection.list

import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.feature.inspection.toInspectionType
import app.common.DateUtils
import ui.binding.InspectionItemBinding
import ext.onClick
import app.ext.setFormattedText

class InspectionViewHolder(private val binding: InspectionItemBinding, val onItemClick: (Inspection) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    fun bind(inspection: Inspection) {
        with(binding) {
            inspectionIdText.setFormattedText(R.string.inspection_id_template, inspection.id.toString())
            with(inspection.toInspectionType()) {
                inspectionTypeText.setFormattedText(R.string.inspection_type_template, this?.name.toString())
            }
            createdTimeText.text = DateUtils.shortDateTimeFormat.print(inspection.created_at)
            // The handler is set on every bind and captures the inspection from this call.
            root.onClick {
                onItemClick(inspection)
            }
        }
    }
}
