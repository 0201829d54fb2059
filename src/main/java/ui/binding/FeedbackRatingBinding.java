/*
 * Binds an already inflated rating view; there is no inflate method, so a caller passes in a root,
 * as FeedbackReasonsItemBinding does for its rating view. bind checks seven views in a fixed
 * order: the toggle group, the awesome and poor buttons, the rating bar and three text views. It
 * stops at the first absent one with a NullPointerException naming that ID.
 */
package ui.binding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeedbackRatingBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final MaterialButton awesomeButton;

  public final MaterialButton poorButton;

  public final RatingBar ratingBar;

  public final TextView feedbackText;

  public final TextView rateOverallText;

  public final MaterialButtonToggleGroup toggleGroup;

  public final TextView stateText;

  /**
   * The constructor takes the toggle group before the two buttons, an order that differs from the
   * field declarations. Its only caller is bind, which passes the arguments in the matching order.
   */
  private FeedbackRatingBinding(ConstraintLayout root, MaterialButtonToggleGroup toggleGroup,
      MaterialButton awesomeButton, MaterialButton poorButton, RatingBar ratingBar,
      TextView feedbackText, TextView rateOverallText, TextView stateText) {
    this.root = root;
    this.toggleGroup = toggleGroup;
    this.awesomeButton = awesomeButton;
    this.poorButton = poorButton;
    this.ratingBar = ratingBar;
    this.feedbackText = feedbackText;
    this.rateOverallText = rateOverallText;
    this.stateText = stateText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must already be the rating layout's root, a ConstraintLayout, or the final cast
   * throws ClassCastException.
   */
  public static FeedbackRatingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button_group_rating;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.button_rating_awesome;
      MaterialButton awesomeButton = ViewBindings.findChildViewById(rootView, id);
      if (awesomeButton == null) {
        break missingId;
      }

      id = R.id.button_rating_poor;
      MaterialButton poorButton = ViewBindings.findChildViewById(rootView, id);
      if (poorButton == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.text_feedback;
      TextView feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.text_feedback_rate_overall_experience;
      TextView rateOverallText = ViewBindings.findChildViewById(rootView, id);
      if (rateOverallText == null) {
        break missingId;
      }

      id = R.id.text_feedback_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      return new FeedbackRatingBinding((ConstraintLayout) rootView, toggleGroup, awesomeButton,
          poorButton, ratingBar, feedbackText, rateOverallText, stateText);
    }
    // The message carries the resource name of whichever ID was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
