/*
 * Shows a report option as a checkbox with a comment field that is visible only while the box is
 * checked. Checking or unchecking the box reports a copy of the option. Typing in the field
 * reports the bound option itself, mutated in place. bind fills the checkbox and the comment
 * without firing the check listener. The text watcher is added on attach and on check, and removed
 * on uncheck and on detach.
 */
package inspection.damage.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import ext.setVisible
import com.raltatia.android.R
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionType
import ui.binding.CheckableOptionItemBinding

internal class OptionViewHolder(
    private val bindingView: CheckableOptionItemBinding,
    private val onOptionUpdate: (InspectionReportOptionDataModel) -> Unit
) : ReportItemViewHolder(bindingView.root) {

    private lateinit var dataModel: InspectionReportOptionDataModel

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        }
        override fun afterTextChanged(editable: Editable?) {
            // The checkbox state is copied together with the text, so an update made by typing
            // always carries the current check.
            dataModel.checked = bindingView.checkBox.isChecked
            dataModel.comment = editable.toString()
            onOptionUpdate(dataModel)
        }
    }

    override fun onAttach() {
        bindingView.editText.addTextChangedListener(textWatcher)
    }

    /**
     * This reports a copy, so dataModel keeps its old checked and comment values until the next
     * edit or bind.
     */
    private fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        bindingView.messageLayout.setVisible(isChecked)
        if (isChecked) {
            // Removing first keeps a single registration. A second add would make each keystroke
            // report twice.
            bindingView.editText.removeTextChangedListener(textWatcher)
            bindingView.editText.addTextChangedListener(textWatcher)
        } else {
            bindingView.editText.removeTextChangedListener(textWatcher)
        }
        // Unchecking clears the reported comment to null, but the text stays in the hidden field.
        val comment = if (isChecked) bindingView.editText.text?.toString() else null
        onOptionUpdate(dataModel.copy(checked = isChecked, comment = comment))
    }

    override fun bind(itemModel: InspectionDamageReportItemDataModel, showDivider: Boolean) {
        if (itemModel !is InspectionDamageReportItemDataModel.OptionDataModel) return
        dataModel = itemModel.optionModel
        bindingView.divider.setVisible(showDivider)
        // Only ODOR gets a title here. Other types keep whatever text the layout gives the
        // checkbox.
        if (itemModel.optionModel.optionType == InspectionReportOptionType.ODOR) {
            bindingView.checkBox.setText(R.string.inspection_odor_title)
        }
        // Detaching the listener while isChecked is set stops the bind itself from sending an
        // update. The listener is set again at the end of bind.
        bindingView.checkBox.setOnCheckedChangeListener(null)
        bindingView.checkBox.isChecked = dataModel.checked
        bindingView.messageLayout.setVisible(dataModel.checked)
        val comment = dataModel.comment
        if (comment != bindingView.editText.text?.toString()) {
            bindingView.editText.setText(if (comment.isNullOrBlank()) "" else comment)
        }
        bindingView.checkBox.setOnCheckedChangeListener(this@OptionViewHolder::onCheckedChanged)
    }

    override fun onDetach() {
        bindingView.editText.removeTextChangedListener(textWatcher)
    }
}
