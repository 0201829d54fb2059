/*
 * Hosts a horizontal photo pager with dot indicators inside a report row. The pager's adapter is
 * created once per holder, and each bind only submits a new photo list to it. The init block wires
 * the dots, the page transform and the margin decoration, so every pager keeps the same layout
 * across rebinds.
 */
package inspection.damage.ui

import android.view.View
import ext.setVisible
import com.raltatia.android.R
import com.raltatia.feature.inspection.HorizontalMarginDecoration
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamagePhotoDataModel
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import inspection.damage.adapter.InspectionPhotoAdapter
import ui.binding.PhotoGalleryItemBinding

internal class PhotoViewerViewHolder(
    private val viewBinding: PhotoGalleryItemBinding,
    onAddPhotoClick: () -> Unit,
    onPhotoClick: (InspectionCameraPhoto) -> Unit
) : ReportItemViewHolder(viewBinding.root) {

    private val adapter = InspectionPhotoAdapter(onAddPhotoClick, onPhotoClick)

    init {
        viewBinding.pagerPhotos.adapter = adapter
        // configureTab leaves each tab unchanged, so the dots carry no text.
        TabLayoutMediator(viewBinding.tabDots, viewBinding.pagerPhotos, this::configureTab).attach()
        // Keeping two pages on each side built means the neighbours shifted in by transformPage
        // have content to show.
        viewBinding.pagerPhotos.offscreenPageLimit = 2
        // offsetPx is the sum of both margins. With margins of 16 and 24 px it is 40, so a page at
        // position 1 moves 40 px left, one at -1 moves 40 px right, and the current page at 0
        // stays put.
        val offsetPx = itemView.resources.getDimensionPixelSize(R.dimen.inspection_photo_next_item_margin) +
                itemView.resources.getDimensionPixelSize(R.dimen.inspection_photo_current_item_horizontal_margin)
        viewBinding.pagerPhotos.setPageTransformer { page, position -> transformPage(offsetPx, page, position) }
        viewBinding.pagerPhotos.addItemDecoration(HorizontalMarginDecoration(
            itemView.context,
            R.dimen.inspection_photo_current_item_horizontal_margin
        ))
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }

    // Shifts each page back so the neighbouring pages peek in at the edges.
    private fun transformPage(offsetPx: Int, page: View, position: Float) {
        page.setTranslationX(-offsetPx * position)
    }

    override fun bind(itemModel: InspectionDamageReportItemDataModel, showDivider: Boolean) {
        if (itemModel !is InspectionDamageReportItemDataModel.PhotoViewerDataModel) return
        viewBinding.divider.setVisible(showDivider)
        // Each photo becomes a preview tile, and the add-photo tile is always appended last. An
        // empty photo list therefore still yields one page, the add tile.
        val photos = itemModel.photos.map {
            InspectionDamagePhotoDataModel.PreviewPhoto(InspectionCameraPhoto(it.photoFile, it.takenAt))
        }.toMutableList<InspectionDamagePhotoDataModel>().apply {
            add(InspectionDamagePhotoDataModel.AddPhoto(R.string.inspection_add_photo))
        }
        adapter.submitPhotos(photos)
    }
}
