/*
 * Gives the owner feedback screens a second set of names for view-binding fields, feedback model
 * members and one Chip setting. Each is an extension that only forwards to the existing member and
 * adds no logic. The read-only aliases are getters, and the two var aliases forward both reads and
 * writes, so a write through them changes the underlying object.
 */
package daldalin

import app.feedback.Rating
import com.google.android.material.chip.Chip
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.FeedbackRatingViewDataModel
import ui.binding.FeedbackRatingBinding
import ui.binding.FeedbackReasonsItemBinding
import ui.binding.WritePrivateMessageBinding

// The names the owner feedback screens use, for the bindings' fields and the models' members.
internal val FeedbackRatingBinding.buttonGroupRating get() = toggleGroup
internal val FeedbackRatingBinding.textRateOverRental get() = rateOverallText
internal val FeedbackRatingBinding.textFeedbackState get() = stateText
internal val FeedbackReasonsItemBinding.viewFeedbackRating get() = ratingView
internal val FeedbackReasonsItemBinding.layoutFeedbackReview get() = feedbackReviewLayout
internal val FeedbackReasonsItemBinding.textFeedbackIssueWithCar get() = issueText
internal val FeedbackReasonsItemBinding.groupsFeedbackReasons get() = reasonsGroup
internal val FeedbackReasonsItemBinding.textSelectAtLeastOne get() = selectAtLeastOneText
internal val FeedbackReasonsItemBinding.layoutBlockingMessage get() = blockingLayout
internal val FeedbackReasonsItemBinding.textOwnerBlockUserAdditionInfo get() = additionInfoText
internal val WritePrivateMessageBinding.openStateIcon get() = imageFeedbackMsgOpenState
internal val WritePrivateMessageBinding.writeMessageTitle get() = textFeedbackWritePrivateMessage
/**
 * This forwards to forOwner, so of(rating) builds the same model that forOwner(rating) does.
 */
internal fun FeedbackRatingDataModel.Companion.of(rating: Rating) = forOwner(rating)
/**
 * These call the getter functions on every read, and nothing is cached between reads.
 */
internal val FeedbackRatingDataModel.ratingStringResId get() = getRatingStringResId()
internal val FeedbackRatingDataModel.tripFeedbackReasons get() = getTripFeedbackReasons()
internal fun FeedbackRatingViewDataModel.getRatingData() = ratingData
/**
 * Setting isExpanded writes expanded on the same object, so the two names never disagree.
 */
internal var FeedbackMessageTo.isExpanded: Boolean
    get() = expanded
    set(value) { expanded = value }
/**
 * Reads and writes go to the chip's own shouldEnsureMinTouchTargetSize and
 * setEnsureMinTouchTargetSize pair, which lets callers use property syntax.
 */
internal var Chip.isEnsureMinTouchTargetSize: Boolean
    get() = shouldEnsureMinTouchTargetSize()
    set(value) = setEnsureMinTouchTargetSize(value)
