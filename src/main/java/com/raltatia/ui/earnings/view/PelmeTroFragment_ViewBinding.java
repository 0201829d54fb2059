/*
 * Binds a PelmeTroFragment to its layout by storing the list RecyclerView in statementList, and
 * clears it on unbind.
 */
package com.raltatia.ui.earnings.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltatia.android.R;

public final class PelmeTroFragment_ViewBinding implements Unbinder {
  private PelmeTroFragment target;

  public PelmeTroFragment_ViewBinding(PelmeTroFragment target, View source) {
    this.target = target;

    // A missing list view, or one that is not a RecyclerView, makes the constructor throw.
    target.statementList = Utils.findRequiredViewAsType(source, R.id.list, "field 'statementList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PelmeTroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statementList = null;
  }
}
