package com.raltatia.feature.search

import com.raltatia.android.R

/** Icons of the search screens' personal and rideshare buttons. */
object RideshareIcons {
    val PERSONAL = R.drawable.ic_search_personal
    val UBER = R.drawable.ic_search_rideshare_uber
}
