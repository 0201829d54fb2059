/*
 * Shows a camera type's name in a list row and reports a tap on the row to an optional listener,
 * passing the type most recently bound.
 */
package app.inspection.camera2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import com.raltatia.feature.inspection.camera.model.CameraType

class CameraTypeViewHolder(
    itemView: View,
    listener: ((CameraType) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    private var cameraType: CameraType? = null

    init {
        itemView.setOnClickListener {
            // A tap before the first bind is ignored, because no type is stored yet.
            cameraType?.let {
                listener?.invoke(it)
            }
        }
    }

    fun bind(cameraType: CameraType) {
        this.cameraType = cameraType
        itemView.findViewById<TextView>(ViewIds.cameraTypeName).text = cameraType.name
    }
}
