/*
 * Binds an inflated fragment_interior_photo_review layout, exposing a next button, a seat image, a
 * ViewPager2 for photos and a TabLayout. inflate() creates the tree and hands it to bind(), which
 * either returns all four views plus the root or throws a NullPointerException with the name of
 * the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentInteriorPhotoReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final ImageView imageInteriorSeat;

  @NonNull
  public final ViewPager2 pagerPhotos;

  /**
   * The binding does not link these tabs to pagerPhotos; the caller has to connect them.
   */
  @NonNull
  public final TabLayout tabDots;

  private FragmentInteriorPhotoReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull ImageView imageInteriorSeat,
      @NonNull ViewPager2 pagerPhotos, @NonNull TabLayout tabDots) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.imageInteriorSeat = imageInteriorSeat;
    this.pagerPhotos = pagerPhotos;
    this.tabDots = tabDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteriorPhotoReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteriorPhotoReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the view is added to it afterwards only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_interior_photo_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInteriorPhotoReviewBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that the code after the block reports the failing id; lookups
    // stop at the first miss.
    int id;
    missingId: {
      id = R.id.button_next;
      MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.image_interior_seat;
      ImageView imageInteriorSeat = ViewBindings.findChildViewById(rootView, id);
      if (imageInteriorSeat == null) {
        break missingId;
      }

      id = R.id.pager_photos;
      ViewPager2 pagerPhotos = ViewBindings.findChildViewById(rootView, id);
      if (pagerPhotos == null) {
        break missingId;
      }

      id = R.id.tab_dots;
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentInteriorPhotoReviewBinding((ConstraintLayout) rootView, buttonNext,
          imageInteriorSeat, pagerPhotos, tabDots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
