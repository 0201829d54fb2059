/*
 * Supplies three fixed informational highlights, each with the same feature-highlight drawable, a
 * title and a body text, which loadHighlights returns in a fixed order.
 */
package app.repo

import app.carcard.DrawableIds
import app.filters.InformationalItem
import javax.inject.Inject

class FeatureHighlightRepo @Inject constructor() {

    /**
     * Internal, so only callers in the same module can use it; it never suspends and returns the
     * shared companion list.
     */
    internal suspend fun loadHighlights() : List<InformationalItem> {
        return highlights
    }

    companion object {
        private val contactlessHighlight = InformationalItem(
            DrawableIds.ic_feature_highlight,
            "Contact-less booking",
            "Cars are installed with our Autorent Link device. This allows you to remotely unlock."
        )
        private val cleanedHighlight = InformationalItem(
            DrawableIds.ic_feature_highlight,
            "Cleaned and disinfected cars",
            "Our enhanced cleaning policies make sure that your cars are safe and ready to drive."
        )
        /**
         * A named first argument followed by positional ones compiles only while iconResId stays
         * first in the constructor.
         */
        private val insuranceHighlight = InformationalItem(
            iconResId = DrawableIds.ic_feature_highlight,
            "Insurance included",
            "All Autorent trips are covered with insurance and 24/7 customer support."
        )
        /**
         * Sets the order loadHighlights returns: contactless, cleaned, then insurance.
         */
        private val highlights = listOf(contactlessHighlight, cleanedHighlight, insuranceHighlight)
    }

}
