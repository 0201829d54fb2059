/*
 * Base view holder for option rows, whose bind does nothing unless a subclass overrides it.
 */
package com.raltatia.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(data: OptionsDialogFragment.OptionDataModel) {}
}
