/*
 * Shows a trip-rating control and a group of checkable reason chips, and reports rating and reason
 * changes to an optional listener. A feature flag read once at construction picks either a star
 * rating bar or a two-button thumbs group. In that thumbs mode a rating is only 1 or 5. Chips are
 * rebuilt by setReasons and indexed by their label text. selectReasons and setChipStrokeColor act
 * only on the chips of the latest setReasons call.
 */
package app.feedback4

import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ext.setVisible
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.android.R
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.google.android.material.chip.Chip
import ui.binding.FeedbackReasonsItemBinding

class TripFeedbackView(
  private val binding: FeedbackReasonsItemBinding,
  private val launchDarklyManager: LaunchDarklyManager,
  private val listener: Listener?
) {

  interface Listener {
    fun onRatingChanged(rating: Int)
    fun onReasonChecked(reason: TripFeedbackReason, checked: Boolean)
  }

  private val context = binding.root.context
  /**
   * A pixel value read once and applied to every chip created later.
   */
  private val strokeWidth = context.resources.getDimension(R.dimen.button_border)
  /**
   * Keyed by the resolved label string, so two reasons with the same label share one entry and the
   * later chip wins.
   */
  private val reasonChips = mutableMapOf<String, Chip>()
  /**
   * Read only here, so a flag change takes effect only in a new instance.
   */
  private val newThumbsEnabled = launchDarklyManager.isFlagEnabled(FeatureFlag.RENTER_NEW_FEEDBACK_THUMBS)

  init {
    binding.ratingView.ratingBar.setVisible(!newThumbsEnabled)
    binding.ratingView.toggleGroup.setVisible(newThumbsEnabled)
    if (newThumbsEnabled) {
      // Only the poor and awesome buttons map to ratings, 1 and 5; unchecking emits nothing and
      // other ids are ignored.
      binding.ratingView.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
        when (checkedId) {
          R.id.button_rating_poor -> {
            if (isChecked) {
              listener?.onRatingChanged(1)
            }
          }
          R.id.button_rating_awesome -> {
            if (isChecked) {
              listener?.onRatingChanged(5)
            }
          }
        }
      }
    } else {
      // The float rating is truncated, so 3.5 is reported as 3.
      binding.ratingView.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
        listener?.onRatingChanged(rating.toInt())
      }
    }
  }

  fun getComment(): String = binding.commentEditText.text.toString()

  fun setComment(comment: String) {
    binding.commentEditText.setText(comment)
  }

  fun setStateText(@StringRes feedbackState: Int) {
    // In thumbs mode the state text is hidden and its text is left unchanged.
    binding.ratingView.stateText.setVisible(!newThumbsEnabled)
    if (!newThumbsEnabled) {
      binding.ratingView.stateText.setText(feedbackState)
    }
  }

  fun setHeaderText(@StringRes text: Int) {
    binding.issueText.setText(text)
  }

  fun selectRating(rating: Int) {
    if (newThumbsEnabled) {
      // Any value other than 5 checks the poor button, so 4 shows as poor.
      binding.ratingView.toggleGroup.check(if (rating == 5) R.id.button_rating_awesome else R.id.button_rating_poor)
    } else {
      binding.ratingView.ratingBar.rating = rating.toFloat()
    }
  }

  fun setReasons(feedbackReasons: List<TripFeedbackReason>) {
    // Views and map are cleared together so no chip from an earlier list can be found by label.
    binding.reasonsGroup.removeAllViews()
    reasonChips.clear()
    feedbackReasons.forEach { reason ->
      val chip = createChip(reason)
      reasonChips[context.getString(reason.resId)] = chip
      binding.reasonsGroup.addView(chip)
    }
  }

  fun selectReasons(selectedFeedbackReasons: List<TripFeedbackReason>) {
    // Only checks chips, never unchecks; labels with no current chip are skipped, and each check
    // also fires the chip's checked listener.
    selectedFeedbackReasons.forEach { reason ->
      reasonChips[context.getString(reason.resId)]?.isChecked = true
    }
  }

  fun setChipStrokeColor(@ColorRes colorId: Int) {
    // Chips created by a later setReasons call start again with the default stroke color.
    reasonChips.forEach { (_, chip) ->
      chip.setChipStrokeColorResource(colorId)
    }
  }

  fun setCommentTextColor(@ColorRes colorId: Int) {
    binding.selectAtLeastOneText.setTextColor(ContextCompat.getColor(context, colorId))
  }

  private fun createChip(reason: TripFeedbackReason): Chip {
    val chip = Chip(context)
    chip.setText(reason.resId)
    chip.setTag(R.id.feedback_reason_tag, reason)
    // The dimension is already in pixels, so the pixel unit avoids scaling it a second time.
    chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, chip.resources.getDimension(R.dimen.text_size_small))
    chip.setChipStrokeColorResource(R.color.chip_feedback_stroke)
    chip.setChipBackgroundColorResource(R.color.chip_feedback_background)
    chip.setTextColor(ContextCompat.getColorStateList(chip.context, R.color.chip_feedback_text_color))
    chip.setEnsureMinTouchTargetSize(false)
    chip.gravity = Gravity.CENTER
    chip.isCheckable = true
    chip.isCheckedIconVisible = false
    chip.chipStrokeWidth = strokeWidth
    chip.setOnCheckedChangeListener { button, isChecked ->
      // Falls back to the chip registered under the same label when the tag is missing
      val reason = button.getTag(R.id.feedback_reason_tag) as? TripFeedbackReason
        ?: reasonChips[button.text]?.getTag(R.id.feedback_reason_tag) as TripFeedbackReason
      // Runs for taps and for checks set by selectReasons alike.
      listener?.onReasonChecked(reason, isChecked)
    }

    return chip
  }
}
