/*
 * Copies the title, message and block views of an AddBlockDialogFragment out of a root view into
 * its fields, and unbind nulls those fields again.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.CarCalendarBlock;

public final class AddBlockDialogFragment_ViewBinding implements Unbinder {
  private AddBlockDialogFragment target;

  public AddBlockDialogFragment_ViewBinding(AddBlockDialogFragment target, View source) {
    this.target = target;

    // Each lookup fails at once with an error naming the quoted field if the id is absent or the
    // view has another type, so a layout change breaks binding rather than later use.
    target.titleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'titleView'", TextView.class);
    target.msgView = Utils.findRequiredViewAsType(source, R.id.block_message, "field 'msgView'", TextView.class);
    target.block = Utils.findRequiredViewAsType(source, R.id.block, "field 'block'", CarCalendarBlock.class);
  }

  @Override
  public void unbind() {
    AddBlockDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.msgView = null;
    target.block = null;
  }
}
