/*
 * Binds CarCalendarPopupRow's block, label and icon views by id into the row's fields, and unbind
 * later clears them. Lookups go through Butter Knife's required-view helpers.
 */
package com.raltatia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class CarCalendarPopupRow_ViewBinding implements Unbinder {
  private CarCalendarPopupRow target;

  public CarCalendarPopupRow_ViewBinding(CarCalendarPopupRow target, View source) {
    this.target = target;

    target.block = Utils.findRequiredViewAsType(source, R.id
        .block, "field 'block'", CarCalendarBlock.class);
    target.label = Utils.findRequiredViewAsType(source, R.id
        .label, "field 'label'", TextView.class);
    target.deleteIcon = Utils.findRequiredView(source, R.id
        .delete_icon, "field 'deleteIcon'");
    target.arrowIcon = Utils.findRequiredView(source, R.id
        .arrow_icon, "field 'arrowIcon'");
  }

  @Override
  public void unbind() {
    CarCalendarPopupRow target = this.target;
    // Calling unbind twice throws, since target becomes null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.block = null;
    target.label = null;
    target.deleteIcon = null;
    target.arrowIcon = null;
  }
}
