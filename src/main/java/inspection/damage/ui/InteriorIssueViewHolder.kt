package inspection.damage.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.raltatia.feature.inspection.damage.model.InteriorIssueEntry
import com.raltatia.feature.inspection.damage.model.InteriorIssueType
import com.google.android.material.chip.Chip
import strings.sync.StringResources
import ui.binding.InteriorIssueItemBinding

internal class InteriorIssueViewHolder(
    private val bindingView: InteriorIssueItemBinding,
    private val onUpdateInteriorIssueItem: (InteriorIssueEntry) -> Unit,
    private val appStringsResourceManager: StringResources,
    private val context: Context,
) : ReportItemViewHolder(bindingView.root) {

    private lateinit var dataModel: InspectionDamageReportItemDataModel.InteriorIssueDataModel
    /**
     * Maps each shown label to its chip. It is cleared and refilled on every showChips call and is
     * used by the tag fallback and to carry the checks over to the rebuilt chips.
     */
    private val chipsByLabel = mutableMapOf<String, Chip>()

    private fun createChip(interiorIssueEntry: InteriorIssueType): Chip {
        val context = context
        val chip = Chip(context)
        val chipTitle = appStringsResourceManager.getStringResourceByKey(interiorIssueEntry.labelId)
        chip.text = chipTitle
        // Storing the issue type on the chip lets the checked callback map a chip back to its
        // issue without an index.
        chip.setTag(R.id.interior_issue_tag, interiorIssueEntry)
        // getDimension already returns pixels, so the size is applied in px.
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, chip.resources.getDimension(R.dimen.text_size_small))
        chip.setChipStrokeColorResource(R.color.chip_feedback_stroke)
        chip.setChipBackgroundColorResource(R.color.chip_feedback_background)
        chip.setTextColor(ContextCompat.getColorStateList(chip.context, R.color.chip_feedback_text_color))
        // Disables the extra touch padding so each chip takes up only its drawn size.
        chip.setEnsureMinTouchTargetSize(false)
        chip.gravity = Gravity.CENTER
        chip.isCheckable = true
        chip.isCheckedIconVisible = false
        chip.chipStrokeWidth = chip.context.resources.getDimension(R.dimen.button_border)
        // The chip is unchecked when this listener is attached, so building it reports nothing.
        chip.setOnCheckedChangeListener(this::onChipChecked)
        return chip
    }

    private fun onChipChecked(button: CompoundButton, isChecked: Boolean) {
        val tag = button.getTag(R.id.interior_issue_tag)
        (tag as? InteriorIssueType)?.let { option ->
            onUpdateInteriorIssueItem(InteriorIssueEntry(option, isChecked))
        } ?: run {
            // Without a tag on the button, look the issue up through the chip registered under its label.
            val fallbackTag = chipsByLabel[button.text]?.getTag(R.id.interior_issue_tag)
            (fallbackTag as? InteriorIssueType)?.let { option ->
                onUpdateInteriorIssueItem(
                    InteriorIssueEntry(
                        option,
                        isChecked
                    )
                )
            }
        }
    }

    private fun showChips(list: List<InteriorIssueType>) {
        // Chips are rebuilt on every bind. A new chip is checked when the old chip with its label
        // was, and reports that check again, so the row keeps showing the issues reported.
        val checkedLabels = chipsByLabel.filterValues { it.isChecked }.keys
        bindingView.feedbackReasonsGroup.removeAllViews()
        chipsByLabel.clear()
        list.forEach { item ->
            val label = appStringsResourceManager.getStringResourceByKey(item.labelId)
            // Issues whose label key resolves to null get no chip. If two issues share a label,
            // both chips are added but the map keeps only the later one.
            if (label != null) {
                val chip = createChip(item).also { chipsByLabel[label] = it }
                chip.isChecked = label in checkedLabels
                bindingView.feedbackReasonsGroup.addView(chip)
            }
        }
    }

    override fun bind(
        itemModel: InspectionDamageReportItemDataModel,
        showDivider: Boolean
    ) {
        if (itemModel !is InspectionDamageReportItemDataModel.InteriorIssueDataModel) return
        dataModel = itemModel
        showChips(itemModel.interiorIssueReport)
    }
}
