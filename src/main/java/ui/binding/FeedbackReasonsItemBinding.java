/*
 * Binds the feedback reasons item: inflate creates it, and bind looks up ten plain views plus one
 * nested rating layout. The plain views are the block checkbox, the divider, the comment field and
 * its layout, the reason chip group, the blocking message layout and four texts. The rating root
 * is passed to FeedbackRatingBinding.bind, so that binding's seven views must also be present. The
 * first failed lookup aborts with a NullPointerException naming its ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeedbackReasonsItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final MaterialCheckBox checkBox;

  public final View divider;

  public final TextInputEditText commentEditText;

  public final ChipGroup reasonsGroup;

  public final RelativeLayout blockingLayout;

  public final TextInputLayout feedbackReviewLayout;

  public final TextView issueText;

  public final TextView additionInfoText;

  public final TextView blockUserText;

  public final TextView selectAtLeastOneText;

  public final FeedbackRatingBinding ratingView;

  private FeedbackReasonsItemBinding(ConstraintLayout root, MaterialCheckBox checkBox,
      View divider, TextInputEditText commentEditText, ChipGroup reasonsGroup,
      RelativeLayout blockingLayout, TextInputLayout feedbackReviewLayout, TextView issueText,
      TextView additionInfoText, TextView blockUserText, TextView selectAtLeastOneText,
      FeedbackRatingBinding ratingView) {
    this.root = root;
    this.checkBox = checkBox;
    this.divider = divider;
    this.commentEditText = commentEditText;
    this.reasonsGroup = reasonsGroup;
    this.blockingLayout = blockingLayout;
    this.feedbackReviewLayout = feedbackReviewLayout;
    this.issueText = issueText;
    this.additionInfoText = additionInfoText;
    this.blockUserText = blockUserText;
    this.selectAtLeastOneText = selectAtLeastOneText;
    this.ratingView = ratingView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static FeedbackReasonsItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated with attach set to false, so the parent only supplies layout params.
    // Attaching is a separate addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feedback_reasons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeedbackReasonsItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The checkbox field is bound to the checkbox_owner_block_renter ID, not the checkbox_option
      // ID used by the option item bindings.
      id = R.id.checkbox_owner_block_renter;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The comment field and its text input layout use their own IDs here,
      // edit_text_feedback_reason_comment and layout_feedback_review, rather than the message IDs
      // of the item bindings.
      id = R.id.edit_text_feedback_reason_comment;
      TextInputEditText commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.groups_feedback_reasons;
      ChipGroup reasonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (reasonsGroup == null) {
        break missingId;
      }

      id = R.id.layout_blocking_message;
      RelativeLayout blockingLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingLayout == null) {
        break missingId;
      }

      id = R.id.layout_feedback_review;
      TextInputLayout feedbackReviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackReviewLayout == null) {
        break missingId;
      }

      id = R.id.text_feedback_issue_with_car;
      TextView issueText = ViewBindings.findChildViewById(rootView, id);
      if (issueText == null) {
        break missingId;
      }

      id = R.id.text_owner_block_user_addition_info;
      TextView additionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (additionInfoText == null) {
        break missingId;
      }

      id = R.id.text_owner_feedback_block_user;
      TextView blockUserText = ViewBindings.findChildViewById(rootView, id);
      if (blockUserText == null) {
        break missingId;
      }

      id = R.id.text_select_at_least_one;
      TextView selectAtLeastOneText = ViewBindings.findChildViewById(rootView, id);
      if (selectAtLeastOneText == null) {
        break missingId;
      }

      // The rating root is found here, and its children are bound by FeedbackRatingBinding.bind. A
      // missing child there throws with that child's ID, so this method's id is not used in that
      // case.
      id = R.id.view_feedback_rating;
      View ratingView = ViewBindings.findChildViewById(rootView, id);
      FeedbackRatingBinding ratingView_;
      if (ratingView != null) {
        ratingView_ = FeedbackRatingBinding.bind(ratingView);
      }
      else {
        break missingId;
      }

      // Nothing is constructed until all eleven lookups succeed, so a thrown exception leaves no
      // partial binding behind.
      return new FeedbackReasonsItemBinding((ConstraintLayout) rootView, checkBox, divider,
          commentEditText, reasonsGroup, blockingLayout, feedbackReviewLayout, issueText,
          additionInfoText, blockUserText, selectAtLeastOneText, ratingView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
