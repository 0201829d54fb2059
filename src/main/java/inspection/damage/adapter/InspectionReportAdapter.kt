/*
 * RecyclerView adapter for the rows of an inspection damage report: a photo gallery, checkable
 * options, an editable comment and interior issues. Each row model's view type is a layout
 * resource ID, which selects a holder built from the matching view binding. The constructor
 * callbacks are passed down to the holders, and those holders report user edits back through them.
 * Attach and detach events are forwarded to each holder. `submitItems` replaces the rows with a
 * DiffUtil pass, in the same order as the photo adapter.
 */
package inspection.damage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import strings.sync.StringResources
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionDataModel
import com.raltatia.feature.inspection.damage.model.InteriorIssueEntry
import zalnedor.ReportItemDiffCallback
import inspection.damage.ui.CommentViewHolder
import inspection.damage.ui.InteriorIssueViewHolder
import inspection.damage.ui.OptionViewHolder
import inspection.damage.ui.PhotoViewerViewHolder
import inspection.damage.ui.ReportItemViewHolder
import ui.binding.CheckableOptionItemBinding
import ui.binding.EditableTextItemBinding
import ui.binding.InteriorIssueItemBinding
import ui.binding.PhotoGalleryItemBinding

internal class InspectionReportAdapter(
    private val onAddPhotoClick: () -> Unit,
    private val onPhotoClick: (InspectionCameraPhoto) -> Unit,
    private val onOptionUpdate: (InspectionReportOptionDataModel) -> Unit,
    private val onUpdateInteriorIssueItem: (InteriorIssueEntry) -> Unit,
    private val appStringsResourceManager: StringResources
) : RecyclerView.Adapter<ReportItemViewHolder>() {

    /**
     * This list is replaced only by `submitItems` and is never changed in place.
     */
    private var reportItems: List<InspectionDamageReportItemDataModel> = listOf()

    // region adapter overrides

    override fun getItemCount() = reportItems.size

    override fun getItemViewType(position: Int): Int {
        return reportItems[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Bindings inflate their own layouts, so the view type here serves only to pick a holder.
        // Any ID not listed falls back to a bare holder showing `item_empty`.
        return when (viewType) {
            R.layout.item_photo_gallery -> {
                PhotoViewerViewHolder(
                    viewBinding = PhotoGalleryItemBinding.inflate(inflater, parent, false),
                    onAddPhotoClick = onAddPhotoClick,
                    onPhotoClick = onPhotoClick,
                )
            }
            R.layout.item_checkable_option -> {
                OptionViewHolder(
                    bindingView = CheckableOptionItemBinding.inflate(inflater, parent, false),
                    onOptionUpdate = onOptionUpdate
                )
            }
            // Comment edits go through the same `onOptionUpdate` callback as the checkable
            // options.
            R.layout.item_editable_text -> {
                CommentViewHolder(
                    bindingView = EditableTextItemBinding.inflate(inflater, parent, false),
                    onOptionUpdate = onOptionUpdate
                )
            }
            // Interior issue rows also need the string resources and the parent's context.
            R.layout.item_interior_issue_layout -> {
                InteriorIssueViewHolder(
                    bindingView = InteriorIssueItemBinding.inflate(inflater, parent, false),
                    onUpdateInteriorIssueItem = onUpdateInteriorIssueItem,
                    appStringsResourceManager = appStringsResourceManager,
                    context = parent.context
                )
            }
            else -> ReportItemViewHolder(
                inflater.inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ReportItemViewHolder, position: Int) {
        // A divider is shown on every row except the last: with 4 items, positions 0 to 2 get one
        // and position 3 does not.
        holder.bind(
            itemModel = reportItems[position],
            showDivider = position < itemCount - 1
        )
    }

    override fun onViewAttachedToWindow(holder: ReportItemViewHolder) {
        // The holder's hook runs before the default handling, and the same order is used on
        // detach.
        holder.onAttach()
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ReportItemViewHolder) {
        holder.onDetach()
        super.onViewDetachedFromWindow(holder)
    }

    // endregion

    fun submitItems(value: List<InspectionDamageReportItemDataModel>) {
        // Diff against the current list first, then swap the list, then dispatch, so that the
        // notifications read the new rows.
        val diffCallback = ReportItemDiffCallback(oldItems = reportItems, newItems = value)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        reportItems = value
        diffResult.dispatchUpdatesTo(this)
    }

}
