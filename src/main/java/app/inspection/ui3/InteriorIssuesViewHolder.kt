/*
 * Draws a review row for interior issues: a plural count line and one display-only chip per issue
 * label. The header is always hidden. When the report's interior_issues is null, the count and
 * chips keep whatever the previous bind left in them.
 */
package app.inspection.ui3

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import strings.sync.RemoteStringResources

internal class InteriorIssuesViewHolder(
  itemView: View,
  private val appStringsResourceManager: RemoteStringResources?,
) : BaseReviewViewHolder(itemView) {

  /**
   * Builds a disabled, non-checkable chip used only for display. Its text is looked up by key from
   * the remote string manager, so a null manager leaves the text null, and the key is kept in the
   * chip's tag.
   */
  private fun createIssueChip(labelId: String, context: Context): Chip {
    val chip = Chip(context)
    chip.text = appStringsResourceManager?.getStringResourceByKey(labelId)
    chip.setTag(R.id.interior_issue_tag, labelId)
    // getDimension returns pixels, so the size is applied in pixel units.
    chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, chip.resources.getDimension(R.dimen.text_size_small))
    chip.setChipBackgroundColorResource(R.color.light_red)
    chip.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_red))
    chip.setEnsureMinTouchTargetSize(false)
    chip.setGravity(Gravity.CENTER)
    chip.isCheckable = false
    chip.isCheckedIconVisible = false
    chip.isEnabled = false
    return chip
  }

  override fun bind(itemModel: InspectionReviewContentItemDataModel) {
    if (itemModel is InspectionReviewContentItemDataModel.InspectionReviewIssueDataModel) {
      itemView.findViewById<TextView>(ViewIds.text_issues_header).visibility = View.GONE
      itemModel.inspectionReport.interior_issues?.let { interiorIssues ->
        if (interiorIssues.isNotEmpty()) {
          with (itemView.findViewById<TextView>(ViewIds.text_interior_issues_count)) {
            visibility = View.VISIBLE
            // The count is passed twice: once to pick the plural form and once as the format
            // argument; for example, 3 issues selects the plural form and fills in 3.
            text = itemView.context.resources
              .getQuantityString(
                R.plurals.interior_issue_with_count,
                interiorIssues.size,
                interiorIssues.size,
              )
          }
        } else {
          itemView.findViewById<TextView>(ViewIds.text_interior_issues_count).visibility = View.GONE
        }

        // Clears the old chips first, so a recycled holder does not pile up chips from earlier
        // binds.
        itemView.findViewById<ChipGroup>(ViewIds.chip_group_interior_issues).removeAllViews()
        // Issues without a label_id get no chip but still count toward the total shown above.
        interiorIssues.forEach { interiorIssue ->
          interiorIssue.label_id?.let { labelId ->
            val chip = createIssueChip(labelId, itemView.context)
            itemView.findViewById<ChipGroup>(ViewIds.chip_group_interior_issues).addView(chip)
          }
        }
      }
    }
  }
}
