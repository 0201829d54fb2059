/*
 * Binds one checkable option row and reports each toggle to onOptionClicked as a copy of the bound
 * model with the new checked state. Tapping the row flips the checkbox. The checkbox's change
 * listener fires the callback only when the new state differs from the bound model, so the
 * isChecked assignment in bind, which matches the model, reports nothing.
 */
package com.raltatia.widget

import ui.binding.DialogCheckableOptionBinding
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.network.swagger.model.extensions.ownerStringRes
import ext.setClickAction
import strings.sync.RemoteStringResources

class OptionViewHolder(
    private val bindingView: DialogCheckableOptionBinding,
    private val appStringsResourceManager: RemoteStringResources,
    private val onOptionClicked: (dataModel: OptionsDialogFragment.OptionDataModel) -> Unit,
) : BaseOptionViewHolder(bindingView.root) {
    private val context = itemView.context
    private var selectedModel: OptionsDialogFragment.OptionDataModel? = null

    init {
        itemView.setClickAction {
            bindingView.checkBox.isChecked = !bindingView.checkBox.isChecked
        }

        bindingView.checkBox.setOnCheckedChangeListener { _, isChecked ->

            selectedModel?.let { dataModel ->
                if (isChecked != dataModel.isChecked) {
                    onOptionClicked(dataModel.copy(isChecked = isChecked))
                }
            }
        }
    }

    override fun bind(dataModel: OptionsDialogFragment.OptionDataModel) {
        this.selectedModel = dataModel

        val label = dataModel.label
        val content = dataModel.data
        // CarStatus data takes its text from a local string resource; any other data uses label as
        // a key into the remote string resources, and a null or blank label gives empty text.
        val dataModelName = when (content) {
            is CarStatus -> context.getString(content.ownerStringRes)
            else -> {
                if (label.isNullOrBlank()) {
                    ""
                } else {
                    appStringsResourceManager.getStringResourceByKey(label)
                }
            }
        }

        bindingView.checkBox.text = dataModelName
        bindingView.checkBox.isChecked = dataModel.isChecked
    }
}
