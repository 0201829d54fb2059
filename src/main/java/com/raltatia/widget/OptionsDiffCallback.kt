/*
 * Compares option lists for DiffUtil: two rows count as the same item when their itemType matches,
 * and as unchanged only when label, checked state and data are all equal.
 */
package com.raltatia.widget

import androidx.recyclerview.widget.DiffUtil

class OptionsDiffCallback(
    private val oldItems: List<OptionsDialogFragment.OptionDataModel>,
    private val newItems: List<OptionsDialogFragment.OptionDataModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return oldItem.itemType == newItem.itemType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return oldItem.label == newItem.label &&
            oldItem.isChecked == newItem.isChecked &&
            oldItem.data == newItem.data
    }
}
