/*
 * Binds fragment_walkaround_photo_review, a ConstraintLayout with a next button, a car image, four
 * corner indicator images, a ViewPager2 for photos and a TabLayout. inflate builds the tree and
 * bind looks up all eight children in order. bind either hands them to the private constructor or
 * fails on the first id not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class WalkaroundPhotoReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final ImageView imageCar;

  @NonNull
  public final ImageView imageCarLeftFrontIndicator;

  @NonNull
  public final ImageView imageCarLeftRearIndicator;

  @NonNull
  public final ImageView imageCarRightFrontIndicator;

  @NonNull
  public final ImageView imageCarRightRearIndicator;

  @NonNull
  public final ViewPager2 photosPager;

  @NonNull
  public final TabLayout tabDots;

  private WalkaroundPhotoReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull ImageView imageCar,
      @NonNull ImageView imageCarLeftFrontIndicator,
      @NonNull ImageView imageCarLeftRearIndicator,
      @NonNull ImageView imageCarRightFrontIndicator,
      @NonNull ImageView imageCarRightRearIndicator, @NonNull ViewPager2 photosPager,
      @NonNull TabLayout tabDots) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.imageCar = imageCar;
    this.imageCarLeftFrontIndicator = imageCarLeftFrontIndicator;
    this.imageCarLeftRearIndicator = imageCarLeftRearIndicator;
    this.imageCarRightFrontIndicator = imageCarRightFrontIndicator;
    this.imageCarRightRearIndicator = imageCarRightRearIndicator;
    this.photosPager = photosPager;
    this.tabDots = tabDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkaroundPhotoReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout parameters and remains detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkaroundPhotoReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the layout's own root for bind. The
    // add is done by hand afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_walkaround_photo_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkaroundPhotoReviewBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the exception below.
    int id;
    // id is reassigned before each lookup so that, after a break, it names the child that was
    // missing. For example, if only image_car_right_rear_indicator is absent, the first five
    // lookups succeed and the message names that id.
    missingId: {
      id = R.id.button_next;
      MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.image_car;
      ImageView imageCar = ViewBindings.findChildViewById(rootView, id);
      if (imageCar == null) {
        break missingId;
      }

      // The four indicator lookups share the ImageView type, so swapping two of these ids in the
      // layout would still bind without error, just to different fields.
      id = R.id.image_car_left_front_indicator;
      ImageView imageCarLeftFrontIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageCarLeftFrontIndicator == null) {
        break missingId;
      }

      id = R.id.image_car_left_rear_indicator;
      ImageView imageCarLeftRearIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageCarLeftRearIndicator == null) {
        break missingId;
      }

      id = R.id.image_car_right_front_indicator;
      ImageView imageCarRightFrontIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageCarRightFrontIndicator == null) {
        break missingId;
      }

      id = R.id.image_car_right_rear_indicator;
      ImageView imageCarRightRearIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageCarRightRearIndicator == null) {
        break missingId;
      }

      id = R.id.pager_photos;
      ViewPager2 photosPager = ViewBindings.findChildViewById(rootView, id);
      if (photosPager == null) {
        break missingId;
      }

      id = R.id.tab_dots;
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new WalkaroundPhotoReviewBinding((ConstraintLayout) rootView, buttonNext, imageCar,
          imageCarLeftFrontIndicator, imageCarLeftRearIndicator, imageCarRightFrontIndicator,
          imageCarRightRearIndicator, photosPager, tabDots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name appended, for example
    // pkg:id/tab_dots.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
