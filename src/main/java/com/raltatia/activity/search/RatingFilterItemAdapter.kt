/*
 * Binds each Rating from the controller's shared list into a rating_filter_item view and reports
 * taps by list position through onClick, which does nothing by default.
 */
package com.raltatia.activity.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ext.setSafeOnClickListener
import com.raltatia.android.R

class RatingFilterItemAdapter(private val ratings: List<RatingController.Rating>,
                              val onClick: (Int) -> Unit = {} )
    : RecyclerView.Adapter<RatingViewHolder>() {

    override fun getItemCount() = ratings.size

    override fun onBindViewHolder(holder: RatingViewHolder, position: Int) {
        holder.bind(ratings[position])
        // A listener is attached on every bind with that bind's position; the controller never
        // resizes the list, so the index stays valid in ratings.
        holder.binding.rating.setSafeOnClickListener {
            onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rating_filter_item, parent, false)
        return RatingViewHolder(view)
    }

}
