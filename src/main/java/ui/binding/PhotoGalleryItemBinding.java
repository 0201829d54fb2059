/*
 * Inflates item_photo_gallery, or binds an existing root, exposing a divider, a ViewPager2 of
 * photos and a TabLayout of dots. inflate attaches the root only on request and then calls bind.
 * bind looks up the three children in order and throws on the first missing one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.raltatia.android.R;
import com.google.android.material.tabs.TabLayout;

public final class PhotoGalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager2 pagerPhotos;

  @NonNull
  public final TabLayout tabDots;

  private PhotoGalleryItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ViewPager2 pagerPhotos, @NonNull TabLayout tabDots) {
    this.rootView = rootView;
    this.divider = divider;
    this.pagerPhotos = pagerPhotos;
    this.tabDots = tabDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching; parent only supplies layout params when it is given.
    View root = inflater.inflate(R.layout.item_photo_gallery, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoGalleryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching, so a break leaves id set to the view that was not
    // found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pager_photos;
      ViewPager2 pagerPhotos = ViewBindings.findChildViewById(rootView, id);
      if (pagerPhotos == null) {
        break missingId;
      }

      id = R.id.tab_dots;
      // The view found under tab_dots must be a TabLayout; another type causes a
      // ClassCastException instead of the missing-id error.
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast throws otherwise, after all three children
      // were found.
      return new PhotoGalleryItemBinding((ConstraintLayout) rootView, divider, pagerPhotos,
          tabDots);
    }
    // For example, if divider is absent, the first lookup breaks and its name appears in the
    // message even when the pager and tabs are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
