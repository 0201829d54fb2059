/*
 * Fills one checklist row from an InspectionChecklistItem. First it sets the numbered title, then
 * it sets the chevron, icon and text enabled state from enable. Last it applies completion, which
 * runs after the enable branch and overrides its icon and chevron. Every branch sets each view
 * property, so a recycled holder keeps no state from its previous item.
 */
package com.raltatia.feature.inspection.checklist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import ext.gone
import ext.visible

class ChecklistItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(
        model: InspectionChecklistItem,
        index: Int
    ) = with(itemView) {

        // The position is zero-based, so position 0 is shown as item 1.
        findViewById<TextView>(R.id.text_item)!!.text = context.getString(
            R.string.inspection_checklist_item_template,
            index + 1,
            context.getString(model.inspectionType.nameId)
        )

        if (model.enable) {
            isEnabled = true
            findViewById<ImageView>(R.id.image_chevron)!!.visible()
            findViewById<TextView>(R.id.text_item)!!.isEnabled = true
            if (model.inspectionType.itemEnabledImageId != 0) {
                findViewById<ImageView>(R.id.image_item)!!.setImageResource(
                    model.inspectionType.itemEnabledImageId
                )
                findViewById<ImageView>(R.id.image_item)!!.visible()
            } else {
                findViewById<ImageView>(R.id.image_item)!!.gone()
            }
        } else {
            isEnabled = false
            findViewById<ImageView>(R.id.image_chevron)!!.gone()
            findViewById<TextView>(R.id.text_item)!!.isEnabled = false
            // Whether an icon shows is decided by the enabled image id even here, so the disabled
            // image appears only when an enabled image exists.
            if (model.inspectionType.itemEnabledImageId != 0) {
                findViewById<ImageView>(R.id.image_item)!!.setImageResource(
                    model.inspectionType.itemDisabledImageId
                )
                findViewById<ImageView>(R.id.image_item)!!.visible()
            } else {
                findViewById<ImageView>(R.id.image_item)!!.gone()
            }
        }

        // Completion wins whatever the enable flag is: it shows the check icon, uses a fixed text
        // colour and hides the chevron.
        if (model.completed) {
            findViewById<ImageView>(R.id.image_item)!!.setImageResource(R.drawable.ic_check_circle_brand)
            findViewById<ImageView>(R.id.image_item)!!.visible()
            findViewById<TextView>(R.id.text_item)!!.setTextColor(ContextCompat.getColor(context, R.color.slate))
            findViewById<ImageView>(R.id.image_chevron)!!.gone()
        } else {
            // The colour state list responds to the text view's enabled flag set above.
            findViewById<TextView>(R.id.text_item)!!.setTextColor(
                ContextCompat.getColorStateList(context, R.color.item_inspection_checklist_text)
            )
            if (model.enable) {
                findViewById<ImageView>(R.id.image_chevron)!!.visible()
            }
        }
    }
}
