/*
 * The base for report rows. Its bind, onAttach and onDetach do nothing until a subclass overrides
 * them.
 */
package inspection.damage.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel

internal open class ReportItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    open fun bind(itemModel: InspectionDamageReportItemDataModel, showDivider: Boolean) {

    }

    open fun onAttach() {

    }

    open fun onDetach() {

    }
}
