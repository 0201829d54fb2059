/*
 * Wraps a RatingBinding for one rating item; bind shows the rating text and chooses the pressed or
 * normal background drawable according to isSelected.
 */
package com.raltatia.activity.search

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import ui.binding.RatingBinding

class RatingViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    val binding = RatingBinding.bind(view)

    fun bind(rating: RatingController.Rating) {
        binding.textRating.text = rating.text
        binding.rating.background = ContextCompat.getDrawable(binding.textRating.context,
                if (rating.isSelected) R.drawable.rating_filter_item_pressed else R.drawable.rating_filter_item)
    }

}
