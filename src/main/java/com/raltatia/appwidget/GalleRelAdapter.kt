/*
 * Feeds a RecyclerView with the car list held in value, inflating one owner_car_item row per car
 * and sending taps to the presenter's onCarSelected. Assigning value replaces the list and redraws
 * all rows; a null list shows no rows.
 */
package com.raltatia.appwidget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar

internal class GalleRelAdapter(private val presenter: GalleRelWidgetPresenter) :
    RecyclerView.Adapter<GalleRelViewHolder>() {

    private var cars: List<SmallCar>? = null

    var value: List<SmallCar>?
        get() = cars
        set(value) {
            this.cars = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: GalleRelViewHolder, position: Int) {
        // A position exists only when getItemCount is above zero, which needs cars to be non-null.
        val car = cars!![position]
        holder.bind(car)
        // The listener is set again on each bind, so a recycled row reports the car it now shows.
        holder.itemView?.setOnClickListener {
            presenter.onCarSelected(car)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GalleRelViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.owner_car_item, parent, false)
        return GalleRelViewHolder(v)
    }

    override fun getItemCount(): Int {
        return cars?.size ?: 0
    }
}
