/*
 * Shows the inspection photos in a paging ViewPager2 with dot tabs. init wires the adapter, the
 * tab mediator, offscreen pages, the page transform and margins once. bind only updates the count
 * text, switches between the pager and the no-photos message, and submits the photos to the
 * adapter.
 */
package app.inspection.ui3

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.HorizontalMarginDecoration
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ext.setVisible
import inspection.adapters.InspectionPhotoAdapter

internal class PhotoViewerViewHolder(
  itemView: View,
  onInspectionPhotoClick: (InspectionPhoto) -> Unit,
) : BaseReviewViewHolder(itemView) {

  /**
   * Created once per holder and reused on every bind.
   */
  private val photoAdapter = InspectionPhotoAdapter(onInspectionPhotoClick)
  private val context = itemView.context

  init {
    itemView.findViewById<ViewPager2>(ViewIds.pager_photos)?.adapter = photoAdapter

    // The pager's adapter is set just above, and TabLayoutMediator requires one when attach is
    // called. After attach, there is one tab per photo and the selected tab follows the current
    // page; configureTab leaves each tab as created.
    TabLayoutMediator(
      itemView.findViewById<TabLayout>(ViewIds.tab_dots),
      itemView.findViewById<ViewPager2>(ViewIds.pager_photos),
    ) { tab, position ->
      configureTab(tab, position)
    }.attach()

    // Keeps two pages on each side laid out, so neighboring photos are already drawn when they
    // peek in.
    itemView.findViewById<ViewPager2>(ViewIds.pager_photos)?.offscreenPageLimit = 2

    // The next-item margin plus the current item's side margin is how far each page is shifted per
    // unit of position.
    val currentPageHorizontalMargin: Int =
      itemView.resources.getDimensionPixelSize(R.dimen.inspection_photo_next_item_margin) +
        itemView.resources.getDimensionPixelSize(R.dimen.inspection_photo_current_item_horizontal_margin)

    itemView.findViewById<ViewPager2>(ViewIds.pager_photos)?.setPageTransformer { page, position -> transformPage(currentPageHorizontalMargin, page, position) }
    itemView.findViewById<ViewPager2>(ViewIds.pager_photos)?.addItemDecoration(
      HorizontalMarginDecoration(
        context,
        R.dimen.inspection_photo_current_item_horizontal_margin,
      ),
    )
  }

  private fun configureTab(
    tab: TabLayout.Tab,
    position: Int,
  ) {
  }

  /**
   * position is the page's offset from the current page; with a 40px margin, the next page
   * (position 1) shifts by -40px into view and the current page (0) stays put.
   */
  private fun transformPage(currentPageHorizontalMargin: Int, page: View, position: Float) {
    page.translationX = -currentPageHorizontalMargin * position
  }

  private fun setPhotosVisible(hasPhotos: Boolean) {
    itemView.findViewById<TextView>(ViewIds.text_photos_count).setVisible(hasPhotos)
    itemView.findViewById<TextView>(ViewIds.text_no_photos_taken).setVisible(!hasPhotos)
    itemView.findViewById<ViewPager2>(ViewIds.pager_photos).setVisible(hasPhotos)
    itemView.findViewById<TabLayout>(ViewIds.tab_dots).setVisible(hasPhotos)
  }

  override fun bind(itemModel: InspectionReviewContentItemDataModel) {
    if (itemModel is InspectionReviewContentItemDataModel.PhotoViewerDataModel) {
      val photos = itemModel.photos
      val numPhotos = photos.size

      // The count text is set even for zero photos, though it is hidden in that case.
      itemView.findViewById<TextView>(ViewIds.text_photos_count).text =
        context.getString(
          R.string.inspection_photos_count,
          numPhotos,
        )

      val hasPhotos = numPhotos != 0
      setPhotosVisible(hasPhotos)

      // With no photos nothing is submitted, so the adapter keeps its old list while the pager
      // stays hidden.
      if (hasPhotos) {
        photoAdapter.submitPhotos(photos)
      }
    }
  }
}
