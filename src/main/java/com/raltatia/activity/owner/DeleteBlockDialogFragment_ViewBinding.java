/*
 * Fills the title, message and block fields of a DeleteBlockDialogFragment from a root view, and
 * unbind empties them again.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.CarCalendarBlock;

public final class DeleteBlockDialogFragment_ViewBinding implements Unbinder {
  private DeleteBlockDialogFragment target;

  public DeleteBlockDialogFragment_ViewBinding(DeleteBlockDialogFragment target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'titleView'", TextView.class);
    target.msgView = Utils.findRequiredViewAsType(source, R.id.block_message, "field 'msgView'", TextView.class);
    target.block = Utils.findRequiredViewAsType(source, R.id.block, "field 'block'", CarCalendarBlock.class);
  }

  @Override
  public void unbind() {
    DeleteBlockDialogFragment target = this.target;
    // A second unbind throws instead of passing silently; target is cleared before the fields, so
    // this check trips on every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.msgView = null;
    target.block = null;
  }
}
