/*
 * Binds an EarningsMessageViewHolder to its layout: the constructor finds the month and message
 * TextViews in the source view and stores them in the holder, and unbind clears them again.
 */
package com.raltatia.ui.earnings.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class EarningsMessageViewHolder_ViewBinding implements Unbinder {
  private EarningsMessageViewHolder target;

  public EarningsMessageViewHolder_ViewBinding(EarningsMessageViewHolder target, View source) {
    this.target = target;

    target.monthText = Utils.findRequiredViewAsType(source, R.id.month, "field 'monthText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
  }

  @Override
  public void unbind() {
    EarningsMessageViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding unbinds only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthText = null;
    target.messageText = null;
  }
}
