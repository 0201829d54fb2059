/*
 * Holds the Bundle keys under which the feedback screens pass their arguments and save their
 * state, so the writing and the reading side use the same strings.
 */
package com.raltatia.feature.rating.model

/**
 * Bundle keys of the feedback screens' arguments and saved state (the activities use the same
 * texts).
 */
object FeedbackConstants {
    /**
     * Each key is prefixed with the object's qualified name, which keeps it apart from other
     * extras in the same Bundle; changing a text makes values saved under the old one unreadable.
     */
    const val EXTRA_CURRENT_SELECTED_RATING = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_SELECTED_RATING"
    const val EXTRA_SELECTED_REASONS = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_SELECTED_REASONS"
    const val EXTRA_REASON_COMMENT = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_REASON_COMMENT"
    const val EXTRA_TRUST_STATUS = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRUST_STATUS"
    const val EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE"
    const val EXTRA_MESSAGE_TO_GETAROUND = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND"
    const val EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE"
    const val EXTRA_MESSAGE_TO_RENTER = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER"
}
