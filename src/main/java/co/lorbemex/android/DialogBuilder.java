/*
 * Abstract base for building a dialog inside a BaseDialogFragment, holding the text, layout and
 * size settings that a subclass's createDialog turns into a Dialog. The constructor reads sizes
 * from the fragment's activity and inflates the shared base layout, so the fragment must already
 * be attached. Setters return this for chaining.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogBuilder {
  public final BaseDialogFragment owner;
  public final SettingsManager presenter;
  public String message;
  public String title;
  public int gravity = Gravity.NO_GRAVITY;
  public boolean cancelable = false;

  // 1: message part, 2: title part
  public int flags = 1;
  public View view;

  public int contentType;
  public int contentHeight;
  public int width;

  public ViewGroup container;

  public DialogBuilder(BaseDialogFragment fragment, SettingsManager presenter) {
    this.owner = UjetUtils.requireNonNull(fragment);
    this.presenter = UjetUtils.requireNonNull(presenter);
    // contentType starts as the fragment's maximum dialog height value.
    this.contentType = fragment.getMaxDialogHeight();
    // Display width minus the outside margin dimension, truncated to int; for example 1080 px
    // minus a 48 px margin gives 1032.
    this.width = DesignUtil.getDisplayMetrics(fragment.getActivity())
        .widthPixels - (int) fragment.getActivity().getResources().getDimension(R.dimen.ujet_dialog_outside_margin);
    this.container = (ViewGroup) LayoutInflater.from(owner.getActivity()).inflate(R.layout.ujet_base_dialog, null);
  }

  public DialogBuilder setTitle(int resId) {
    this.title = owner.getActivity().getResources().getString(resId);
    return this;
  }

  public DialogBuilder setMessage(int resId) {
    this.message = owner.getActivity().getResources().getString(resId);
    return this;
  }

  public DialogBuilder setTitleVisible(boolean visible) {
    if (visible) {
      // Turning the title on also clears the message bit: flags 1 becomes (1|2)&~1 = 2, so title
      // and message are not both set this way.
      this.flags = (this.flags | 2) & ~1;
    } else {
      // Turning the title off only clears its bit, so flags 2 becomes 0 with neither part shown.
      this.flags = (this.flags & ~2);
    }
    return this;
  }

  public DialogBuilder setMessageVisible(boolean visible) {
    if (visible) {
      // The mirror of setTitleVisible: flags 2 becomes (2|1)&~2 = 1.
      this.flags = (this.flags | 1) & ~2;
    } else {
      this.flags = (this.flags & ~1);
    }
    return this;
  }

  public abstract Dialog createDialog();
}
