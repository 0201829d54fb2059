/*
 * Gives typed access to the owner feedback entry layout. inflate builds the layout without
 * attaching it, optionally adds it to the parent, and hands the root to bind. bind looks up eight
 * required children in a fixed order and wraps the rating view in its own FeedbackRatingBinding.
 * It throws a NullPointerException naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltatia.android.R;

public final class FeedbackOwnerEntryBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Barrier barrierInfo;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageRenterPhoto;

  @NonNull
  public final TextView textCarModel;

  @NonNull
  public final TextView textRenterName;

  @NonNull
  public final TextView textTripPeriodRange;

  @NonNull
  public final TextView txtFeedbackOpenPeriod;

  /**
   * A nested binding built from the included rating view, not the raw view itself.
   */
  @NonNull
  public final FeedbackRatingBinding viewFeedbackRating;

  private FeedbackOwnerEntryBinding(@NonNull ConstraintLayout root,
      @NonNull Barrier barrierInfo, @NonNull View divider, @NonNull ImageView imageRenterPhoto,
      @NonNull TextView textCarModel, @NonNull TextView textRenterName,
      @NonNull TextView textTripPeriodRange, @NonNull TextView txtFeedbackOpenPeriod,
      @NonNull FeedbackRatingBinding viewFeedbackRating) {
    this.root = root;
    this.barrierInfo = barrierInfo;
    this.divider = divider;
    this.imageRenterPhoto = imageRenterPhoto;
    this.textCarModel = textCarModel;
    this.textRenterName = textRenterName;
    this.textTripPeriodRange = textTripPeriodRange;
    this.txtFeedbackOpenPeriod = txtFeedbackOpenPeriod;
    this.viewFeedbackRating = viewFeedbackRating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedbackOwnerEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent for layout
    // parameters, while attaching is left to the next step.
    View root = inflater.inflate(R.layout.fragment_feedback_owner_entry, parent, false);
    if (attachToParent) {
      // Runs only when asked; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackOwnerEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the earliest;
      // for example, a missing barrier_info is reported before a missing divider.
      id = R.id.barrier_info;
      Barrier barrierInfo = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrierInfo == null) {
        break missingId;
      }

      id = R.id.divider;
      // Kept as a plain View, so the divider needs no cast.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_renter_photo;
      ImageView imageRenterPhoto = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageRenterPhoto == null) {
        break missingId;
      }

      id = R.id.text_car_model;
      TextView textCarModel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textCarModel == null) {
        break missingId;
      }

      id = R.id.text_renter_name;
      TextView textRenterName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textRenterName == null) {
        break missingId;
      }

      id = R.id.text_trip_period_range;
      TextView textTripPeriodRange = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTripPeriodRange == null) {
        break missingId;
      }

      id = R.id.txt_feedback_open_period;
      TextView txtFeedbackOpenPeriod = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtFeedbackOpenPeriod == null) {
        break missingId;
      }

      id = R.id.view_feedback_rating;
      // Found as a plain View first, so a missing include reports view_feedback_rating rather than
      // failing inside the nested bind.
      View viewFeedbackRating = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewFeedbackRating == null) {
        break missingId;
      }
      FeedbackRatingBinding binding_viewFeedbackRating = FeedbackRatingBinding.bind(viewFeedbackRating);

      // The root is cast to ConstraintLayout without a check; a different root type throws
      // ClassCastException.
      return new FeedbackOwnerEntryBinding((ConstraintLayout) rootView, barrierInfo, divider,
          imageRenterPhoto, textCarModel, textRenterName, textTripPeriodRange,
          txtFeedbackOpenPeriod, binding_viewFeedbackRating);
    }
    // id still holds the failed lookup, and getResourceName turns it into the readable name used
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
