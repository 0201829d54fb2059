/*
 * Base holder for review rows whose default bind ignores the model; each subclass overrides bind
 * and checks the model type.
 */
package app.inspection.ui3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel

open class BaseReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  open fun bind(itemModel: InspectionReviewContentItemDataModel) {
  }
}
