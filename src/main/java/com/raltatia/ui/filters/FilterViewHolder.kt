/*
 * Wraps a row whose root view must be a RightCheckBox, or the cast fails.
 */
package com.raltatia.ui.filters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.widget.RightCheckBox

class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val checkBox = itemView as RightCheckBox
}
