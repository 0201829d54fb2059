package com.raltatia.feature.search

import com.raltatia.android.R

/** String resources of the search screens' rideshare buttons, banner and car card. */
object InspectionUploader {
    val personalButtonHeader = R.string.search_personal_button_header
    val personalButtonCaption = R.string.search_personal_button_caption
    val rideshareButtonHeader = R.string.search_rideshare_button_header
    val rideshareButtonCaption = R.string.search_rideshare_button_caption
    val rideshareBannerText = R.string.search_rideshare_banner_text
    val extraLabel = R.string.search_extra_label
}
