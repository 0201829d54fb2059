/*
 * Drives a collapsible rating filter in which a header toggles a container holding a one-row grid
 * of rating choices, and the chosen rating is shown in a checked text view. The ratings list is
 * shared with RatingFilterItemAdapter, whose item taps call updateView with an index. updateView
 * keeps one entry selected and rebinds the grid. The value property reads and writes that
 * selection as a Float, and the animation listeners set visibility and the header background.
 */
package com.raltatia.activity.search

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import com.raltatia.android.R

@Suppress("unused")
class RatingController(private val context: Context, private val header: View,
                       private val displayView: CheckedTextView,
                       private val collapseButton: TextView,
                       private val containerView: View) {
    companion object {
        private const val MAX_RATING = 5f
        private const val MIN_RATING = 0f
    }

    /**
     * isSelected is mutable and is read by RatingViewHolder when binding; updateView keeps it true
     * on exactly one entry.
     */
    data class Rating(val value: Float, val text: String,
                      var isSelected: Boolean = false)

    /**
     * Index 0, with value 0, means any rating and starts selected, so value reads null until
     * another entry is chosen; the getter's first { isSelected } depends on one entry always being
     * selected.
     */
    private val ratings = listOf(Rating(value = 0.toFloat(), text = context.getString(R.string.rating_any), isSelected = true),
            Rating(value = 4.toFloat(), text = "4"),
            Rating(value = 4.5.toFloat(), text = "4.5"),
            Rating(value = 5.toFloat(), text = "5"))
    private val adapter = RatingFilterItemAdapter(ratings, this@RatingController::updateView)
    private var onHeaderClick: () -> Unit = {  }

    init {
        // One grid column per rating keeps all four choices in a single row; inside run, adapter
        // is the RecyclerView's own property, so the controller's adapter is qualified.
        containerView.findViewById<RecyclerView>(ViewIds.ratingRecyclerView)!!.run {
            (layoutManager as GridLayoutManager).spanCount = ratings.size
            adapter = this@RatingController.adapter
        }

        collapseButton.setOnClickListener {
            hideContainer(animated = true)
        }

        // Acts only while the container is GONE, so clicks during expansion, or before
        // collapseAnim has ended, do nothing; expandAnim and collapseAnim are initialized below
        // but exist before any click can arrive.
        header.setOnClickListener {
            if (containerView.visibility == View.GONE) {
                showContainer()
                onHeaderClick()
            }
        }
    }

    private val collapseAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.collapse).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                header.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                containerView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
    }

    private fun showContainer() {
        containerView.clearAnimation()
        containerView.startAnimation(expandAnim)
    }

    private val expandAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.expand).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                collapseButton.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation) {
                containerView.visibility = View.VISIBLE
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.faint_gray))
            }
        })
    }

    private fun updateView(index: Int) {
        val rating = ratings[index]
        val text = rating.text
        // Only values strictly between 0 and 5 get the rating_over prefix, so 4.5 shows that
        // string followed by 4.5, while 0 shows the any text and 5 shows just 5.
        val displayText = if (rating.value > 0 && rating.value < 5) "${context.getString(R.string.rating_over)} $text"
                            else
                                text

        displayView.text = displayText

        ratings.forEach { it.isSelected = false }
        rating.isSelected = true

        // Rebinds every item so that both the old and the new selection redraw their backgrounds.
        adapter.notifyDataSetChanged()
    }

    var value: Float?
        get() = ratings.first { it.isSelected }.let {
            if (it.value > 0) it.value else null
        }
        set(value) {
            // A null value maps to 0, the any entry; a value that matches no entry gives index -1,
            // and ratings[-1] throws.
            ratings
                    .indexOfFirst { it.value == (value ?: 0f) }
                    .also(this::updateView)
        }

    fun hideContainer(animated: Boolean) {
        // Hidden at once in both paths; expandAnim shows it again only when an expansion ends.
        collapseButton.visibility = View.GONE

        if (animated) {
            containerView.clearAnimation()
            containerView.startAnimation(collapseAnim)
        }
        else {
            header.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            containerView.visibility = View.GONE
        }
    }

    fun setOnHeaderClickListener(onHeaderClick: () -> Unit) {
        this.onHeaderClick = onHeaderClick
    }
}
