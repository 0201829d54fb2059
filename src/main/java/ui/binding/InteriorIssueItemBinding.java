/*
 * Binds an interior-issue item with a ConstraintLayout root holding a ChipGroup and two text
 * views. inflate creates it from item_interior_issue_layout and passes it to bind. bind looks up
 * the three children in order and constructs the binding only when all are found; otherwise it
 * throws a NullPointerException naming the missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.google.android.material.chip.ChipGroup;

public final class InteriorIssueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ChipGroup container rather than a single view; its chips are reached through this group, not
   * through separate fields.
   */
  @NonNull
  public final ChipGroup feedbackReasonsGroup;

  @NonNull
  public final TextView issueWithCarText;

  @NonNull
  public final TextView selectAtLeastOneText;

  private InteriorIssueItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup feedbackReasonsGroup, @NonNull TextView issueWithCarText,
      @NonNull TextView selectAtLeastOneText) {
    this.rootView = rootView;
    this.feedbackReasonsGroup = feedbackReasonsGroup;
    this.issueWithCarText = issueWithCarText;
    this.selectAtLeastOneText = selectAtLeastOneText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteriorIssueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_interior_issue_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If groups_feedback_reasons is missing, the search stops at once and that id is reported, even
   * when the text views are absent too. The root cast happens only after all three lookups
   * succeed.
   */
  @NonNull
  public static InteriorIssueItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.groups_feedback_reasons;
      ChipGroup feedbackReasonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedbackReasonsGroup == null) {
        break missingId;
      }

      id = R.id.text_feedback_issue_with_car;
      TextView issueWithCarText = ViewBindings.findChildViewById(rootView, id);
      if (issueWithCarText == null) {
        break missingId;
      }

      id = R.id.text_select_at_least_one;
      TextView selectAtLeastOneText = ViewBindings.findChildViewById(rootView, id);
      if (selectAtLeastOneText == null) {
        break missingId;
      }

      return new InteriorIssueItemBinding((ConstraintLayout) rootView, feedbackReasonsGroup,
          issueWithCarText, selectAtLeastOneText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
