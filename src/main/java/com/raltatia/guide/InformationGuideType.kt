/*
 * Sealed parcelable guide kinds, each carrying an analytics context and start, skip and end event
 * names for the tracker. TripOnboarding adds firstTime, which picks its opening section.
 */
package com.raltatia.guide

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class InformationGuideType(
    val context: String,
    val startButtonClickEventName: String,
    val skipButtonClickEventName: String,
    val endButtonClickEventName: String
) : Parcelable {
    @Parcelize
    data class TripOnboarding(val firstTime: Boolean) : InformationGuideType(
        "Evnevo Walkthrough",
        "walkthrough-evnevo-get-started",
        "walkthrough-evnevo-skip",
        "walkthrough-evnevo-done"
    )
}
