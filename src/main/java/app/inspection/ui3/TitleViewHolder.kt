/*
 * Shows a title string resource in a receipt row; it ignores other model types and the divider
 * flag.
 */
package app.inspection.ui3

import android.view.View
import android.widget.TextView
import app.di3.ViewIds
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel

internal class TitleViewHolder(itemVIew: View) : BaseReceiptViewHolder(itemVIew) {

  override fun bind(
    dataModel: InspectionReceiptItemDataModel,
    showDivider: Boolean,
  ) {
    if (dataModel is InspectionReceiptItemDataModel.Title) {
      itemView.findViewById<TextView>(ViewIds.text_title).setText(dataModel.titleResId)
    }
  }
}
