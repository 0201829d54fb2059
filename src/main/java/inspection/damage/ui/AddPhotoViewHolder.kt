/*
 * A photo pager tile that calls onAddPhotoClick when either the whole tile or its add-photo button
 * is tapped.
 */
package inspection.damage.ui

import android.view.View
import ext.setOnClick
import com.google.android.material.button.MaterialButton
import com.raltatia.android.R.id as ViewIds

class AddPhotoViewHolder(
    itemView: View,
    private val onAddPhotoClick: () -> Unit
) : DamagePhotoViewHolder(itemView)  {
    init {
        itemView.setOnClick { onAddPhotoClick() }
        // The !! throws at construction if the layout has no addPhotoButton.
        itemView.findViewById<MaterialButton>(ViewIds.addPhotoButton)!!.setOnClick { onAddPhotoClick() }
    }
}
