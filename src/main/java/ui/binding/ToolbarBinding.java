/*
 * Binds an AppBarLayout toolbar root and exposes a more-action image, a back image, a
 * MaterialToolbar, an inner Toolbar and a title text as typed fields. bind checks the children in
 * a fixed order, uses the root itself for one field, and throws a NullPointerException naming the
 * first missing id.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView btnMoreAction;

  @NonNull
  public final ImageView navButtonBack;

  @NonNull
  public final MaterialToolbar toolbarMaterial;

  /**
   * This is the same object as rootView. bind sets it from the cast root, not from a lookup.
   */
  @NonNull
  public final AppBarLayout toolbarMaterialCustom;

  /**
   * This field is filled by looking up the id toolbar_material_custom, while the field with the
   * similar name above is the root itself.
   */
  @NonNull
  public final Toolbar toolbarMaterialCustomInner;

  @NonNull
  public final TextView txtToolbarTitle;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull ImageView btnMoreAction,
      @NonNull ImageView navButtonBack, @NonNull MaterialToolbar toolbarMaterial,
      @NonNull AppBarLayout toolbarMaterialCustom,
      @NonNull Toolbar toolbarMaterialCustomInner, @NonNull TextView txtToolbarTitle) {
    this.rootView = rootView;
    this.btnMoreAction = btnMoreAction;
    this.navButtonBack = navButtonBack;
    this.toolbarMaterial = toolbarMaterial;
    this.toolbarMaterialCustom = toolbarMaterialCustom;
    this.toolbarMaterialCustomInner = toolbarMaterialCustomInner;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_more_action;
      ImageView btnMoreAction = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreAction == null) {
        break missingId;
      }

      id = R.id.nav_button_back;
      ImageView navButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (navButtonBack == null) {
        break missingId;
      }

      id = R.id.toolbar_material;
      MaterialToolbar toolbarMaterial = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMaterial == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not an AppBarLayout therefore fails here
      // with ClassCastException, after the first three children were found.
      AppBarLayout toolbarMaterialCustom = (AppBarLayout) rootView;

      id = R.id.toolbar_material_custom;
      // The view under this id must be an androidx Toolbar. A mismatched type raises
      // ClassCastException rather than the missing-id error.
      Toolbar toolbarMaterialCustomInner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMaterialCustomInner == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      TextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as toolbarMaterialCustom, so both fields refer
      // to one view.
      return new ToolbarBinding((AppBarLayout) rootView, btnMoreAction, navButtonBack,
          toolbarMaterial, toolbarMaterialCustom, toolbarMaterialCustomInner, txtToolbarTitle);
    }
    // For example, if only the title text is missing, all earlier lookups succeed, the last one
    // breaks, and txt_toolbar_title is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
