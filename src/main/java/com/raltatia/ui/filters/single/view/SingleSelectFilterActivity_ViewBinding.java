/*
 * Binds a SingleSelectFilterActivity to its layout: the constructor fills three fields from views
 * in the source, and unbind nulls them and drops the activity reference, after which a second
 * unbind throws.
 */
package com.raltatia.ui.filters.single.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.RightRadioButton;

public final class SingleSelectFilterActivity_ViewBinding implements Unbinder {
  private SingleSelectFilterActivity target;

  public SingleSelectFilterActivity_ViewBinding(SingleSelectFilterActivity target, View source) {
    this.target = target;

    target.filtersList = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filtersList'", RecyclerView.class);
    // Looked up as a plain View with no type check, so any view with this id is accepted.
    target.applyFiltersButton = Utils.findRequiredView(source, R.id.apply_filter, "field 'applyFiltersButton'");
    // The view with this id must be a RightRadioButton, or the lookup throws.
    target.allFilters = Utils.findRequiredViewAsType(source, R.id.all_filters, "field 'allFilters'", RightRadioButton.class);
  }

  @Override
  public void unbind() {
    SingleSelectFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filtersList = null;
    target.applyFiltersButton = null;
    target.allFilters = null;
  }
}
