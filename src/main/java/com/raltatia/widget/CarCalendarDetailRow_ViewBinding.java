/*
 * Binds CarCalendarDetailRow's child views: the constructor looks each one up by id in the source
 * view and stores it in the row's field, and unbind clears those fields again. Butter Knife's
 * findRequired lookups fail with the quoted field name when a view is missing.
 */
package com.raltatia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class CarCalendarDetailRow_ViewBinding implements Unbinder {
  private CarCalendarDetailRow target;

  public CarCalendarDetailRow_ViewBinding(CarCalendarDetailRow target, View source) {
    this.target = target;

    target.block = Utils.findRequiredViewAsType(source, R.id
        .block, "field 'block'", CarCalendarBlock.class);
    target.blockTypeLabel = Utils.findRequiredViewAsType(source, R.id
        .block_type_label, "field 'blockTypeLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id
        .time_label, "field 'timeLabel'", TextView.class);
    target.deleteIcon = Utils.findRequiredView(source, R.id
        .delete_icon, "field 'deleteIcon'");
    target.arrowIcon = Utils.findRequiredView(source, R.id
        .arrow_icon, "field 'arrowIcon'");
  }

  @Override
  public void unbind() {
    CarCalendarDetailRow target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.block = null;
    target.blockTypeLabel = null;
    target.timeLabel = null;
    target.deleteIcon = null;
    target.arrowIcon = null;
  }
}
