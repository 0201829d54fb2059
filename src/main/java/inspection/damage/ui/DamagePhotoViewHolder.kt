/*
 * The base holder for photo pager tiles, with a bind that does nothing unless a subclass overrides
 * it.
 */
package inspection.damage.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.inspection.damage.model.InspectionDamagePhotoDataModel

open class DamagePhotoViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    internal open fun bind(itemModel: InspectionDamagePhotoDataModel) {
    }
}
