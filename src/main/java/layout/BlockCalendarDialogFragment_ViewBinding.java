/*
 * Butter Knife view binding for BlockCalendarDialogFragment. The constructor looks up seven views
 * in the source view by id and stores them in the fragment's fields, and unbind clears them again.
 * A binding is meant to be bound once and then unbound once.
 */
package layout;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;
import com.raltatia.widget.CarCalendarBlock;

/**
 * Binds the prompt's description, upcoming block, its message, the block-until and question
 * texts and the hours picker of BlockCalendarDialogFragment by id.
 */
public final class BlockCalendarDialogFragment_ViewBinding implements Unbinder {
  private BlockCalendarDialogFragment target;

  public BlockCalendarDialogFragment_ViewBinding(BlockCalendarDialogFragment target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing, and the typed lookups also fail on a view of another
    // class; blockHolder is kept as a plain View.
    target.block = Utils.findRequiredViewAsType(source, R.id.block, "field 'block'", CarCalendarBlock.class);
    target.blockHolder = Utils.findRequiredView(source, R.id.blockHolder, "field 'blockHolder'");
    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", TextView.class);
    target.blockUntilView = Utils.findRequiredViewAsType(source, R.id.blockUntilView, "field 'blockUntilView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.questionView, "field 'questionView'", TextView.class);
    target.hoursPicker = Utils.findRequiredViewAsType(source, R.id.hoursPicker, "field 'hoursPicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    BlockCalendarDialogFragment target = this.target;
    // A second unbind throws, since the first one clears the target; the fields are nulled so the
    // fragment stops holding these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.block = null;
    target.blockHolder = null;
    target.messageView = null;
    target.blockUntilView = null;
    target.descriptionView = null;
    target.questionView = null;
    target.hoursPicker = null;
  }
}
