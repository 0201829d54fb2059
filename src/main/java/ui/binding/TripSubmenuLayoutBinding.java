/*
 * Binds a layout whose root is itself a TripSubmenuLayout, exposed both as root and as submenu;
 * there is no inflate helper, only bind.
 */
package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.raltatia.ui.trip.submenu.TripSubmenuLayout;

public final class TripSubmenuLayoutBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final TripSubmenuLayout root;

  @NonNull
  public final TripSubmenuLayout submenu;

  private TripSubmenuLayoutBinding(@NonNull TripSubmenuLayout root,
      @NonNull TripSubmenuLayout submenu) {
    this.root = root;
    this.submenu = submenu;
  }

  @Override
  @NonNull
  public TripSubmenuLayout getRoot() {
    return root;
  }

  @NonNull
  public static TripSubmenuLayoutBinding bind(@NonNull View rootView) {
    // Only a null root is rejected, because there are no children to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is unchecked, so a root of another type throws ClassCastException.
    TripSubmenuLayout submenu = (TripSubmenuLayout) rootView;

    return new TripSubmenuLayoutBinding((TripSubmenuLayout) rootView, submenu);
  }
}
