/*
 * Binds an EarningsStatementViewHolder to its layout: the constructor copies three TextViews from
 * the source view into the holder's fields, and unbind nulls them and drops the holder reference.
 */
package com.raltatia.ui.earnings.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class EarningsStatementViewHolder_ViewBinding implements Unbinder {
  private EarningsStatementViewHolder target;

  public EarningsStatementViewHolder_ViewBinding(EarningsStatementViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or is not a TextView, and the
    // quoted string names the field in that error.
    target.monthText = Utils.findRequiredViewAsType(source, R.id.month, "field 'monthText'", TextView.class);
    target.paidDateText = Utils.findRequiredViewAsType(source, R.id.paid_date, "field 'paidDateText'", TextView.class);
    target.earningsText = Utils.findRequiredViewAsType(source, R.id.total_earnings, "field 'earningsText'", TextView.class);
  }

  @Override
  public void unbind() {
    EarningsStatementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthText = null;
    target.paidDateText = null;
    target.earningsText = null;
  }
}
