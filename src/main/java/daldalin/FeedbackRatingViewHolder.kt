/*
 * Shows a star rating, reason chips, a public comment field and a checkbox for one feedback row,
 * and reports each change through the listener. A rating change is mapped to a
 * FeedbackRatingDataModel, and that model's state decides which views show and which reason chips
 * are rebuilt. Chips are kept in chipsByLabel under their displayed text, so saved reasons can be
 * checked again after a rebuild. The comment is stored in publicMessage, which bind sets. onSave
 * writes it immediately, while typing during attachment sends a debounced update 250 ms after the
 * last change.
 */
package daldalin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.RatingBar
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ext.gone
import ext.setVisible
import ext.visible
import app.feedback.Rating
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.owner.model.DaldaLinItemModel
import com.google.android.material.chip.Chip
import rating.owner.feedback.FeedbackItemsAdapter
import ui.binding.FeedbackReasonsItemBinding
import java.util.Timer
import java.util.TimerTask

class FeedbackRatingViewHolder(
        private val bindingView: FeedbackReasonsItemBinding,
        private val listener: FeedbackItemsAdapter.FeedbackActionListener
) : FeedbackItemViewHolder(bindingView.root) {
    private val context: Context = itemView.context
    /**
     * Assigned in bind; calling onSave before the first bind throws because this is still
     * uninitialized.
     */
    private lateinit var publicMessage : FeedbackMessageTo

    //todo: chipsByLabel relies on label being unique. move map to be in parent
    private val chipsByLabel = mutableMapOf<String, Chip>()
    /**
     * A pixel value read from a dimension resource and used as the stroke width of every chip.
     */
    private val borderWidth = context.resources.getDimension(R.dimen.button_border)

    init {
        // Fixes this row to the star-bar variant and shows the review section.
        bindingView.viewFeedbackRating.ratingBar.visible()
        bindingView.viewFeedbackRating.buttonGroupRating.gone()
        bindingView.layoutFeedbackReview.visible()
        bindingView.viewFeedbackRating.textRateOverRental.setText(R.string.feedback_owner_rate_over_rental)


        // Only the integer part of the value counts: 3.5 gives 3, which is AVERAGE; 0 and 1 both
        // give TERRIBLE. Any value whose integer part falls outside 0..5 is ignored, and no one is
        // notified.
        bindingView.viewFeedbackRating.ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, value, touched ->
            val ratingDataModel = when (value.toInt()) {
                1, 0 -> FeedbackRatingDataModel.of(Rating.TERRIBLE)
                2 -> FeedbackRatingDataModel.of(Rating.POOR)
                3 -> FeedbackRatingDataModel.of(Rating.AVERAGE)
                4 -> FeedbackRatingDataModel.of(Rating.GOOD)
                5 -> FeedbackRatingDataModel.of(Rating.AWESOME)
                else -> null
            }

            // The views are updated before the listener hears of the new rating.
            ratingDataModel?.let {
                applyRatingState(it)
                setFeedbackState(it.ratingStringResId)
                listener.onRatingChanged(it)
            }
        }

        bindingView.commentEditText.setOnClickListener { bindingView.commentEditText.requestFocus() }

        // The listener receives the inverse value: checking the box reports false.
        bindingView.checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener.onMessageVisibilityChanged(!isChecked)
        }
    }

    private fun setFeedbackState(@StringRes stateNameRsId: Int) {
        bindingView.viewFeedbackRating.textFeedbackState.visible()
        bindingView.viewFeedbackRating.textFeedbackState.setText(stateNameRsId)
    }

    private fun setRatingValue(value: Int) {
        bindingView.viewFeedbackRating.ratingBar.rating = value.toFloat()
    }

    private fun setReviewText(text: String) {
        bindingView.commentEditText.setText(text)
    }

    private fun setImproveText(renterName: String) {
        bindingView.textFeedbackIssueWithCar.text = context.getString(R.string.feedback_owner_request_improve_in, renterName)
    }

    private fun setBlockedMessage(renterName: String) {
        bindingView.blockUserText.text =
                context.getString(R.string.feedback_owner_block_from_rental, renterName)
    }

    // Creates a checkable chip tagged with its reason.
    private fun createReasonChip(reason: TripFeedbackReason): Chip {
        // The reason is stored as a view tag so the check listener can recover it from the clicked
        // view.
        return Chip(context).apply {
            setText(reason.resId)
            setTag(R.id.feedback_reason_tag, reason)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small))
            setChipStrokeColorResource(R.color.chip_feedback_stroke)
            setChipBackgroundColorResource(R.color.chip_feedback_background)
            setTextColor(ContextCompat.getColorStateList(context, R.color.chip_feedback_text_color))
            // With no minimum touch-target padding the chip keeps its drawn size, and with no
            // check icon its checked state shows only through the color state lists.
            isEnsureMinTouchTargetSize = false
            gravity = Gravity.CENTER
            isCheckable = true
            isCheckedIconVisible = false
            chipStrokeWidth = borderWidth
            // When the tag is not a TripFeedbackReason, this falls back to the reason tagged on
            // the chip found by its text in chipsByLabel.
            setOnCheckedChangeListener { buttonView, isChecked ->
                val feedbackReasonChip = buttonView.getTag(R.id.feedback_reason_tag) as? TripFeedbackReason
                        ?: chipsByLabel[buttonView.text]?.getTag(R.id.feedback_reason_tag) as TripFeedbackReason
                listener.onReasonChecked(feedbackReasonChip, isChecked)
            }
        }
    }

    private fun populateReasons(reasons: List<TripFeedbackReason>) {
        // Rebuilds everything each time, dropping the old chips and their checked states, so a
        // rating change clears the selected reasons on screen.
        bindingView.groupsFeedbackReasons.removeAllViews()
        chipsByLabel.clear()
        reasons.forEach { reason ->
            val newChip = createReasonChip(reason)
            chipsByLabel[context.getString(reason.resId)] = newChip
            bindingView.groupsFeedbackReasons.addView(newChip)
        }
    }

    /**
     * Setting isChecked on a fresh chip fires its listener, so every restored reason is reported
     * again as checked. Reasons with no chip for their label are skipped.
     */
    private fun checkReasons(selectedReasons: List<TripFeedbackReason>) {
        selectedReasons.forEach { item ->
            (chipsByLabel[context.getString(item.resId)])?.isChecked = true
        }
    }

    private fun applyRatingState(dataModel: FeedbackRatingDataModel) {
        // Only AWESOME hides the reasons and blocking section; every other rating shows them and
        // rebuilds the chips for that rating's reasons.
        val shouldHideAll = (dataModel.ratingState == Rating.AWESOME)

        ///// Hide stuff for AWESOME
        bindingView.textFeedbackIssueWithCar.setVisible(!shouldHideAll)
        bindingView.textSelectAtLeastOne.setVisible(!shouldHideAll)
        bindingView.groupsFeedbackReasons.setVisible(!shouldHideAll)
        bindingView.layoutBlockingMessage.setVisible(!shouldHideAll)
        bindingView.textOwnerBlockUserAdditionInfo.setVisible(!shouldHideAll)

        // Unchecking fires the checkbox listener, which reports the message as visible if the box
        // had been checked.
        if (shouldHideAll) {
            // uncheck the "I don't trust"
            bindingView.checkBox.isChecked = false
        } else {
            populateReasons(dataModel.tripFeedbackReasons)
        }
    }

    /**
     * Works like the debounce on the private message row: each edit replaces the Timer, so only
     * the last edit in a 250 ms window schedules a RatingMessageTask.
     */
    private val messageWatcher = object : TextWatcher {
        private var debounceTimer: Timer? = null

        override fun afterTextChanged(text: Editable?) {
            debounceTimer?.schedule(RatingMessageTask(text), 250)
        }

        override fun beforeTextChanged(text: CharSequence?, position: Int, oldLength: Int, newLength: Int) {
            debounceTimer?.cancel()
            debounceTimer = Timer()
        }

        override fun onTextChanged(text: CharSequence?, position: Int, oldLength: Int, newLength: Int) {
            //not in use currently
        }

        fun cancelPending() {
            debounceTimer?.cancel()
            debounceTimer = null
        }
    }

    override fun onAttached() {
        bindingView.commentEditText.addTextChangedListener(messageWatcher)
    }

    override fun bind(itemModel: DaldaLinItemModel) {
        itemModel.ratingViewDataModel?.let {
            // The state's ratingPoint becomes the bar's rating as a float.
            setRatingValue(it.getRatingData().ratingState.ratingPoint)
            applyRatingState(it.getRatingData())
            setFeedbackState(it.getRatingData().ratingStringResId)
            it.comment?.apply { setReviewText(this) }

            // Must run after applyRatingState, because that call rebuilds the chips and would drop
            // any check set earlier.
            checkReasons(it.selectedFeedbackReasons)
        }

        // Only an explicit false checks the box; true or null leave it unchecked. If the
        // assignment changes the box's state, it fires the checkbox listener.
        val shouldTrustRenter = itemModel.trustRenterStatus == false
        bindingView.checkBox.isChecked = shouldTrustRenter

        // With no renter name, the improve and block texts keep whatever they showed before.
        itemModel.renterName?.let {
            setImproveText(it)
            setBlockedMessage(it)
        }
        publicMessage = itemModel.messageTo
        // A saved public message overrides the comment set above: if both exist, the field shows
        // the message.
        publicMessage.message?.apply { setReviewText(this) }
    }

    override fun onDetached() {
        bindingView.commentEditText.removeTextChangedListener(messageWatcher)
        // Removing the watcher before cancelling keeps a late edit from creating a new Timer.
        messageWatcher.cancelPending()
    }

    override fun onSave() {
        // Writes the current text at once, skipping the debounce; a null Editable leaves both the
        // message and the listener untouched.
        bindingView.commentEditText.text?.let {
            publicMessage.message = it.toString()
            listener.onMessageChanged(publicMessage)
        }
    }

    /**
     * Runs on the Timer's background thread and posts to the main thread, where the text is read.
     */
    private inner class RatingMessageTask(private val editable: Editable?) : TimerTask() {
        override fun run() {
            itemView.post {
                publicMessage.message = editable?.toString()
                listener.onMessageChanged(publicMessage)
            }
        }
    }
}
