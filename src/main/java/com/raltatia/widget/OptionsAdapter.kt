/*
 * RecyclerView adapter for option rows that uses each option's itemType as its view type. The
 * checkable option layout id gets a data-bound OptionViewHolder with the string resources and
 * click callback. Any other type gets a plain BaseOptionViewHolder over an empty layout.
 * submitOptions diffs the old list against the new one, swaps the list in and dispatches the
 * changes.
 */
package com.raltatia.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import strings.sync.RemoteStringResources
import ui.binding.DialogCheckableOptionBinding

 public class OptionsAdapter(
    private val appStringsResourceManager: RemoteStringResources,
    private val onOptionClicked: (OptionsDialogFragment.OptionDataModel) -> Unit
) : RecyclerView.Adapter<BaseOptionViewHolder>() {

    private var options: List<OptionsDialogFragment.OptionDataModel> = emptyList()

    public override fun onBindViewHolder(holder: BaseOptionViewHolder, position: Int) {
        val option = options[position]
        holder.bind(option)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOptionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Item types are layout ids, so an option whose type is not the checkable layout shows as
        // an empty row.
        return if (viewType == R.layout.item_dialog_checkable_option) {
            val binding = DialogCheckableOptionBinding.inflate(layoutInflater, parent, false)
            OptionViewHolder(binding, appStringsResourceManager, onOptionClicked)
        } else {
            BaseOptionViewHolder(
                layoutInflater.inflate(
                    R.layout.item_empty,
                    parent,
                    false
                )
            )
        }
    }

    public fun submitOptions(newOptions: List<OptionsDialogFragment.OptionDataModel>) {
        val diffCallback = OptionsDiffCallback(options, newOptions)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The list is replaced before dispatching, so rebinds triggered by the notifications read
        // the new options.
        options = newOptions
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = options.size

    override fun getItemViewType(position: Int) = options[position].itemType
}
