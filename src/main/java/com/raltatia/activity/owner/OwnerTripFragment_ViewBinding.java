/*
 * Binds the receipt container, the snackbar container and the mileage summary view of an
 * OwnerTripFragment from a root view, and unbind nulls them.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.trip.receipt.mileage.MileageSummaryView;

public final class OwnerTripFragment_ViewBinding implements Unbinder {
  private OwnerTripFragment target;

  public OwnerTripFragment_ViewBinding(OwnerTripFragment target, View source) {
    this.target = target;

    target.receiptContainer = Utils.findRequiredViewAsType(source, R.id.rental_receipt, "field 'receiptContainer'", ViewGroup.class);
    // The snackbar container must be a CoordinatorLayout and the mileage view a
    // MileageSummaryView; any other type at those ids makes binding fail.
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
    target.mileageSummary = Utils.findRequiredViewAsType(source, R.id.mileage_summary, "field 'mileageSummary'", MileageSummaryView.class);
  }

  @Override
  public void unbind() {
    OwnerTripFragment target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiptContainer = null;
    target.snackBarContainer = null;
    target.mileageSummary = null;
  }
}
