/*
 * Binds seven child views of a mileage summary into fields of the view by id, and clears those
 * fields again on unbind. Each lookup throws an exception naming the field if its id is missing or
 * the view found has another type.
 */
package com.raltatia.trip.receipt.mileage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class MileageSummaryView_ViewBinding implements Unbinder {
  private MileageSummaryView target;

  /**
   * Fields are filled in the order listed, so a failed lookup stops the remaining fields from
   * being set.
   */
  public MileageSummaryView_ViewBinding(MileageSummaryView target, View view) {
    this.target = target;

    target.milesIncludedLabel = Utils.findRequiredViewAsType(view, R.id.miles_included_label, "field 'milesIncludedLabel'", TextView.class);
    target.milesIncludedText = Utils.findRequiredViewAsType(view, R.id.miles_included_text, "field 'milesIncludedText'", TextView.class);
    target.milesTraveledText = Utils.findRequiredViewAsType(view, R.id.miles_traveled_text, "field 'milesTraveledText'", TextView.class);
    target.milesOverageText = Utils.findRequiredViewAsType(view, R.id.miles_overage_text, "field 'milesOverageText'", TextView.class);
    target.mileageMessageText = Utils.findRequiredViewAsType(view, R.id.mileage_message, "field 'mileageMessageText'", TextView.class);
    target.mileOverageGroup = Utils.findRequiredViewAsType(view, R.id.mile_overage_group, "field 'mileOverageGroup'", Group.class);
    target.infoIcon = Utils.findRequiredViewAsType(view, R.id.info, "field 'infoIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared first, so a second unbind()
    // throws instead of clearing twice.
    MileageSummaryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the view with no references to its former children.
    target.milesIncludedLabel = null;
    target.milesIncludedText = null;
    target.milesTraveledText = null;
    target.milesOverageText = null;
    target.mileageMessageText = null;
    target.mileOverageGroup = null;
    target.infoIcon = null;
  }
}
