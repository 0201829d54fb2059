/*
 * Shows a fixed list of CarDetailAction items as rows, inflating the same row layout for every
 * holder and passing the tapped action to the supplied callback.
 */
package com.raltatia.feature.owner.cardetail.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ext.onClick
import com.raltatia.android.R
import app.navigation2.CarDetailAction

class CarDetailActionAdapter(
    private val actions: List<CarDetailAction>,
    private val onItemClick: (action: CarDetailAction) -> Unit
) :
    RecyclerView.Adapter<ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_owner_car_detail_action, parent, false)

        return ActionViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(actions[position])
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // reports the action it now shows.
        holder.binding.chevronItemLayout.onClick {
            onItemClick(actions[position])
        }
    }

    override fun getItemCount() = actions.size
}
