package com.raltatia.feature.search

import com.raltatia.android.R

/** Strings of the search screens' banners, by the names the screens use. */
object StringIds {
    val multiDayDiscount = R.string.search_multi_day_discount
    val rideshareMultiDayDiscount = R.string.search_rideshare_multi_day_discount
}
