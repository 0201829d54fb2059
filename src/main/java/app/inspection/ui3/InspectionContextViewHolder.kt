/*
 * Draws a receipt row for one trip stage: start, during or end. bind sets the stage title and
 * stores the view data. The click listener, set once in init, reads that stored value, so a click
 * always forwards the most recently bound data.
 */
package app.inspection.ui3

import android.view.View
import android.widget.TextView
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel
import com.raltatia.feature.inspection.receipt.model.InspectionViewData
import ext.onClick
import ext.setVisible

internal class InspectionContextViewHolder(
  itemView: View,
  private val optionClicked: (InspectionViewData) -> Unit,
) :
  BaseReceiptViewHolder(itemView) {

  /**
   * A click before any InspectionContextOption has been bound throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var inspectionViewData: InspectionViewData

  init {
    itemView.onClick { optionClicked(inspectionViewData) }
  }

  override fun bind(
    dataModel: InspectionReceiptItemDataModel,
    showDivider: Boolean,
  ) {
    if (dataModel is InspectionReceiptItemDataModel.InspectionContextOption) {
      itemView.findViewById<View>(ViewIds.view_divider).setVisible(showDivider)

      val optionData = dataModel
      val contextType = optionData.inspectionViewData.inspectionContext

      // Maps each trip stage to its title; any other context throws, so only these three stages
      // may reach this row.
      val titleResId =
        when (contextType) {
          InspectionContext.START_TRIP -> R.string.inspection_section_title_start
          InspectionContext.DURING_TRIP -> R.string.inspection_section_title_during
          InspectionContext.END_TRIP -> R.string.inspection_section_title_end
          else -> throw IllegalThreadStateException("Car inspections are not shown")
        }
      itemView.findViewById<TextView>(ViewIds.text_inspection_context).setText(titleResId)

      // Stored for the click listener set up in init.
      inspectionViewData = optionData.inspectionViewData
    }
  }
}
