package com.raltatia.feature.search

import com.raltatia.android.R

/** The plural of a car's rating count ("1 rating", "12 ratings") shown under rideshare results. */
object PickupLocationSearchResIdTwo {
    val value = R.plurals.car_ratings_breakdown_summary_rating_count
}
