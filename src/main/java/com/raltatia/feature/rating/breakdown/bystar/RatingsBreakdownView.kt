/*
 * Compound row that inflates its own layout and pushes each assigned percentage into its progress
 * bar and each star value into its text.
 */
package com.raltatia.feature.rating.breakdown.bystar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.android.R.styleable as AttrIds
import com.raltatia.android.R.id as ViewIds

class RatingsBreakdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var percentage: Int = 0
        set(value) {
            findViewById<ProgressBar>(ViewIds.progressBar)!!.progress = value
            field = value
        }
    var starValue: Int = 0
        set(value) {
            findViewById<TextView>(ViewIds.starValueText)!!.text = value.toString()
            field = value
        }

    init {
        // Inflation must come first, because setting starValue below looks up starValueText among
        // the inflated children.
        inflate(context, R.layout.ratings_breakdown_view, this)

        // starValue is read from index 0 of the RatingsBreakdownView styleable with a default of
        // 0, and the typed array is recycled afterwards.
        val attributes = context.obtainStyledAttributes(attrs, AttrIds.RatingsBreakdownView, defStyleAttr, 0)
        starValue = attributes.getInt(0, 0)
        attributes.recycle()
    }
}
