/*
 * Holds one inflated row and fills its title and subtitle text from the string resource ids of a
 * CarDetailAction.
 */
package com.raltatia.feature.owner.cardetail.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.CarDetailAction
import ui.binding.ChevronItemBinding

class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding = ChevronItemBinding.bind(view)

    fun bind(action: CarDetailAction) {
        binding.textTitle.setText(action.titleId)
        binding.textSubtitle.setText(action.subtitleId)
    }
}
