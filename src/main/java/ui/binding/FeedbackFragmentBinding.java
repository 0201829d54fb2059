/*
 * Binds the fragment_feedback screen into typed fields: plain views, constraint helpers, and four
 * nested bindings for included sections such as the rating, the reasons and two private-message
 * editors. inflate always ends in bind. bind walks the children in declaration order, builds each
 * nested binding as soon as its view is found, and throws a NullPointerException naming the first
 * missing id. The two message fields share one binding type but come from different ids, so each
 * gets its own instance.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class FeedbackFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierContent;

  /**
   * This is a wrapper built by ButtonActionBinding.bind over the included bottom bar view. Reach
   * the buttons inside it through this object.
   */
  @NonNull
  public final ButtonActionBinding bottomBarButtonLayout;

  @NonNull
  public final View divider;

  /**
   * This is the root itself, taken without a lookup, so it is always the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout feedbackContainer;

  @NonNull
  public final Group groupEntryFeedback;

  @NonNull
  public final ImageView imgCarIcon;

  @NonNull
  public final ScrollView scrollViewFeedbackContents;

  @NonNull
  public final TextView txtCarName;

  @NonNull
  public final TextView txtDateToDate;

  @NonNull
  public final TextView txtFeedbackOpenPeriod;

  @NonNull
  public final TextView txtRatingWontBeSeen;

  @NonNull
  public final ConstraintLayout viewFeedbackContents;

  /**
   * This is a nested binding over the included rating view, created during bind as soon as that
   * view is found.
   */
  @NonNull
  public final FeedbackRatingBinding viewFeedbackRating;

  @NonNull
  public final FeedbackReasonsItemBinding viewFeedbackReasons;

  @NonNull
  public final View viewPrivateMessageDivider;

  /**
   * Both private-message fields use WritePrivateMessageBinding, each built from a different
   * included view id, so changes to one do not touch the other.
   */
  @NonNull
  public final WritePrivateMessageBinding viewPrivateMessageToPlatform;

  @NonNull
  public final WritePrivateMessageBinding viewPrivateMessageToOwner;

  private FeedbackFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierContent, @NonNull ButtonActionBinding bottomBarButtonLayout,
      @NonNull View divider, @NonNull ConstraintLayout feedbackContainer,
      @NonNull Group groupEntryFeedback, @NonNull ImageView imgCarIcon,
      @NonNull ScrollView scrollViewFeedbackContents, @NonNull TextView txtCarName,
      @NonNull TextView txtDateToDate, @NonNull TextView txtFeedbackOpenPeriod,
      @NonNull TextView txtRatingWontBeSeen, @NonNull ConstraintLayout viewFeedbackContents,
      @NonNull FeedbackRatingBinding viewFeedbackRating,
      @NonNull FeedbackReasonsItemBinding viewFeedbackReasons,
      @NonNull View viewPrivateMessageDivider,
      @NonNull WritePrivateMessageBinding viewPrivateMessageToPlatform,
      @NonNull WritePrivateMessageBinding viewPrivateMessageToOwner) {
    this.rootView = rootView;
    this.barrierContent = barrierContent;
    this.bottomBarButtonLayout = bottomBarButtonLayout;
    this.divider = divider;
    this.feedbackContainer = feedbackContainer;
    this.groupEntryFeedback = groupEntryFeedback;
    this.imgCarIcon = imgCarIcon;
    this.scrollViewFeedbackContents = scrollViewFeedbackContents;
    this.txtCarName = txtCarName;
    this.txtDateToDate = txtDateToDate;
    this.txtFeedbackOpenPeriod = txtFeedbackOpenPeriod;
    this.txtRatingWontBeSeen = txtRatingWontBeSeen;
    this.viewFeedbackContents = viewFeedbackContents;
    this.viewFeedbackRating = viewFeedbackRating;
    this.viewFeedbackReasons = viewFeedbackReasons;
    this.viewPrivateMessageDivider = viewPrivateMessageDivider;
    this.viewPrivateMessageToPlatform = viewPrivateMessageToPlatform;
    this.viewPrivateMessageToOwner = viewPrivateMessageToOwner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; whether the root is attached is
    // decided by the flag below.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and any break exits here with id holding the failing
    // lookup. Adding a view means adding a lookup with its own null check before the return.
    missingId: {
      id = R.id.barrier_content;
      Barrier barrierContent = ViewBindings.findChildViewById(rootView, id);
      if (barrierContent == null) {
        break missingId;
      }

      id = R.id.bottom_bar_button_layout;
      View bottomBarButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarButtonLayout == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the remaining lookups. An exception from it
      // propagates as it is and skips the missing-id message.
      ButtonActionBinding binding_bottomBarButtonLayout = ButtonActionBinding.bind(bottomBarButtonLayout);

      id = R.id.divider;
      // findChildViewById searches the subtree of each child in turn and returns the first view
      // with this id. That matters here because the included message sections also contain views
      // with the divider id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This cast needs no null check. A root that is not a ConstraintLayout fails here with
      // ClassCastException, partway through the lookups.
      ConstraintLayout feedbackContainer = (ConstraintLayout) rootView;

      id = R.id.group_entry_feedback;
      Group groupEntryFeedback = ViewBindings.findChildViewById(rootView, id);
      if (groupEntryFeedback == null) {
        break missingId;
      }

      id = R.id.img_car_icon;
      ImageView imgCarIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCarIcon == null) {
        break missingId;
      }

      id = R.id.scroll_view_feedback_contents;
      ScrollView scrollViewFeedbackContents = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewFeedbackContents == null) {
        break missingId;
      }

      id = R.id.txt_car_name;
      TextView txtCarName = ViewBindings.findChildViewById(rootView, id);
      if (txtCarName == null) {
        break missingId;
      }

      id = R.id.txt_date_to_date;
      TextView txtDateToDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDateToDate == null) {
        break missingId;
      }

      id = R.id.txt_feedback_open_period;
      TextView txtFeedbackOpenPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txtFeedbackOpenPeriod == null) {
        break missingId;
      }

      id = R.id.txt_rating_wont_be_seen;
      TextView txtRatingWontBeSeen = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingWontBeSeen == null) {
        break missingId;
      }

      id = R.id.view_feedback_contents;
      // An inner ConstraintLayout found by id. It is a separate view from feedbackContainer, which
      // is the root.
      ConstraintLayout viewFeedbackContents = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedbackContents == null) {
        break missingId;
      }

      id = R.id.view_feedback_rating;
      View viewFeedbackRating = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedbackRating == null) {
        break missingId;
      }
      // The rating binding is built from the included view before the reasons are looked up. If
      // the rating section is missing, the reasons section is never examined.
      FeedbackRatingBinding binding_viewFeedbackRating = FeedbackRatingBinding.bind(viewFeedbackRating);

      id = R.id.view_feedback_reasons;
      View viewFeedbackReasons = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedbackReasons == null) {
        break missingId;
      }
      FeedbackReasonsItemBinding binding_viewFeedbackReasons = FeedbackReasonsItemBinding.bind(viewFeedbackReasons);

      id = R.id.view_private_message_divider;
      View viewPrivateMessageDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewPrivateMessageDivider == null) {
        break missingId;
      }

      // The view is found under this resource id and stored in the field named
      // viewPrivateMessageToPlatform. A layout change must keep this id to keep filling that
      // field.
      id = R.id.view_private_message_to_getaround;
      View viewPrivateMessageToPlatform = ViewBindings.findChildViewById(rootView, id);
      if (viewPrivateMessageToPlatform == null) {
        break missingId;
      }
      WritePrivateMessageBinding binding_viewPrivateMessageToPlatform = WritePrivateMessageBinding.bind(viewPrivateMessageToPlatform);

      id = R.id.view_private_message_to_owner;
      View viewPrivateMessageToOwner = ViewBindings.findChildViewById(rootView, id);
      if (viewPrivateMessageToOwner == null) {
        break missingId;
      }
      // This is a second, independent WritePrivateMessageBinding built from its own included view.
      // It is the last lookup, so every other view has been found by this point.
      WritePrivateMessageBinding binding_viewPrivateMessageToOwner = WritePrivateMessageBinding.bind(viewPrivateMessageToOwner);

      // The constructor receives the nested bindings, not their raw views. The root also appears
      // twice, as rootView and as feedbackContainer.
      return new FeedbackFragmentBinding((ConstraintLayout) rootView, barrierContent,
          binding_bottomBarButtonLayout, divider, feedbackContainer, groupEntryFeedback,
          imgCarIcon, scrollViewFeedbackContents, txtCarName, txtDateToDate,
          txtFeedbackOpenPeriod, txtRatingWontBeSeen, viewFeedbackContents,
          binding_viewFeedbackRating, binding_viewFeedbackReasons, viewPrivateMessageDivider,
          binding_viewPrivateMessageToPlatform, binding_viewPrivateMessageToOwner);
    }
    // Reached only through a break. For example, if only txt_car_name is absent, every earlier
    // lookup succeeds, that lookup breaks, and its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
