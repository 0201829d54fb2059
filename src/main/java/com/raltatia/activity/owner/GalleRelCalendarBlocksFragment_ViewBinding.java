/*
 * Each lookup searches the given root view by id, and the fragment fields are written directly, so
 * those fields cannot be private.
 */
package com.raltatia.activity.owner;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.raltatia.android.R;

/**
 * Binds the two headers, the block list, the empty-state text and the add button of
 * GalleRelCalendarBlocksFragment. Unbind nulls every one of them.
 */
public final class GalleRelCalendarBlocksFragment_ViewBinding implements Unbinder {
  private GalleRelCalendarBlocksFragment target;

  public GalleRelCalendarBlocksFragment_ViewBinding(GalleRelCalendarBlocksFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view is
    // not of the requested type, so binding fails fast when the layout changes.
    target.upcomingHeader = Utils.findRequiredViewAsType(source, R.id.upcoming_header, "field 'upcomingHeader'", TextView.class);
    target.dateHeader = Utils.findRequiredViewAsType(source, R.id.date_header, "field 'dateHeader'", TextView.class);
    // blocksView is only bound as a RecyclerView here; its adapter and layout manager are not set
    // in this class.
    target.blocksView = Utils.findRequiredViewAsType(source, R.id.blocks, "field 'blocksView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.no_event_text, "field 'emptyView'", TextView.class);
    target.addBlockButton = Utils.findRequiredViewAsType(source, R.id.add_block_button, "field 'addBlockButton'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleRelCalendarBlocksFragment target = this.target;
    // Bindings can be released only once; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upcomingHeader = null;
    target.dateHeader = null;
    target.blocksView = null;
    target.emptyView = null;
    target.addBlockButton = null;
  }
}
