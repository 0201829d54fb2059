/*
 * Builds the review content list, where each item's viewType picks a row for interior issues, a
 * photo gallery with counts, a "no issues reported" notice or a damage comment. Photo and comment
 * rows forward taps to the constructor callbacks. The optional string resource manager is handed
 * only to interior issue rows. submitItems swaps in a whole new list and lets DiffUtil animate the
 * changes.
 */
package inspection.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.inspection.ui3.BaseReviewViewHolder
import app.inspection.ui3.CommentViewHolder
import app.inspection.ui3.InteriorIssuesViewHolder
import app.inspection.ui3.PhotoViewerViewHolder
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import diff.ReviewContentDiffCallback
import strings.sync.RemoteStringResources

/**
 * Both callbacks default to doing nothing, and the string manager defaults to null. The adapter
 * can therefore be built with no arguments, and taps are simply ignored.
 */
class InspectionReviewContentAdapter(
    private val onInspectionPhotoClick: (InspectionPhoto) -> Unit = {},
    private val onInspectionCommentClick: (InspectionComment) -> Unit = {},
    private var appStringsResourceManager: RemoteStringResources? = null
) : RecyclerView.Adapter<BaseReviewViewHolder>() {

    private var items: List<InspectionReviewContentItemDataModel> = emptyList()

    override fun onBindViewHolder(holder: BaseReviewViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseReviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The item's viewType is a layout id and is inflated as given. Unknown ids get item_empty
        // in a plain BaseReviewViewHolder.
        return when (viewType) {
            R.layout.item_interior_issue_layout -> InteriorIssuesViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                ),
                appStringsResourceManager
            )
            R.layout.item_photo_with_counts_gallery -> PhotoViewerViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                ), onInspectionPhotoClick
            )
            // This row has no bound data of its own, so the base holder is enough.
            R.layout.items_no_issues_reported -> BaseReviewViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                )
            )
            R.layout.item_inspection_damage_comment -> CommentViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                ), onInspectionCommentClick
            )
            else -> BaseReviewViewHolder(inflater.inflate(R.layout.item_empty, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    fun submitItems(value: List<InspectionReviewContentItemDataModel>) {
        // The diff is taken between the old and new lists before the field changes. The new list
        // is stored before the adapter is notified, so counts and positions stay consistent.
        val diff = DiffUtil.calculateDiff(ReviewContentDiffCallback(items, value))
        items = value
        diff.dispatchUpdatesTo(this)
    }
}
