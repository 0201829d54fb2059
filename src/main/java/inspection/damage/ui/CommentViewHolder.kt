/*
 * Binds a comment entry to an editable text field and pushes each edit back as an option update.
 * The holder keeps the bound item in dataModel. The text watcher writes the typed text into that
 * item's optionModel and hands the same object to onOptionUpdate. The watcher is added on attach
 * and removed on detach, and the keyboard is shown or hidden along with it.
 */
package inspection.damage.ui

import android.text.Editable
import android.text.TextWatcher
import ext.setKeyboardVisible
import ext.setVisible
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionDataModel
import ui.binding.EditableTextItemBinding

internal class CommentViewHolder(
    private val bindingView: EditableTextItemBinding,
    private val onOptionUpdate: (InspectionReportOptionDataModel) -> Unit
) : ReportItemViewHolder(bindingView.root) {

    private lateinit var dataModel: InspectionDamageReportItemDataModel.CommentDataModel

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        }
        // This mutates the bound model's optionModel in place before reporting it, so bind must
        // have set dataModel before any edit arrives.
        override fun afterTextChanged(editable: Editable?) {
            dataModel.optionModel.comment = editable.toString()
            onOptionUpdate(dataModel.optionModel)
        }
    }

    override fun onAttach() {
        bindingView.editText.addTextChangedListener(textWatcher)
        bindingView.editText.setKeyboardVisible(true)
    }

    override fun bind(itemModel: InspectionDamageReportItemDataModel, showDivider: Boolean) {
        if (itemModel !is InspectionDamageReportItemDataModel.CommentDataModel) return
        dataModel = itemModel
        bindingView.divider.setVisible(showDivider)
        val context = itemView.context
        bindingView.messageLayout.hint = context.getString(dataModel.hintResId)
        val comment = itemModel.optionModel.comment
        // The field is only rewritten when its text differs, so rebinding with the same text
        // leaves the cursor alone. A null or blank comment is shown as an empty field.
        if (comment != bindingView.editText.text?.toString()) {
            bindingView.editText.setText(if (comment.isNullOrBlank()) "" else comment)
        }
    }

    /**
     * Removing the watcher keeps a recycled holder from reporting edits into a model it no longer
     * shows.
     */
    override fun onDetach() {
        bindingView.editText.removeTextChangedListener(textWatcher)
        bindingView.editText.setKeyboardVisible(false)
    }
}
