/*
 * Keeps a checklist item's text, icon and checked state in step with an EndTripChecklistItem in
 * both directions. setModel and observed property changes set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only the
 * views that the bits cover. When the user toggles the checked text view, checkedListener copies
 * the new state back into the model.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.raltatia.widget.CheckedChangeBindings;
import com.raltatia.widget.ClickableCheckedTextView;

import endtrip.EndTripChecklistItem;

public class CheckableItemBindingImpl extends CheckableItemBinding {
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Reads the view's current checked state and writes it into the model; if no model is set, the
   * change is ignored.
   */
  private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.checked
            boolean checked = CheckableItemBindingImpl.this.checkedTextView.isChecked();
            EndTripChecklistItem model = CheckableItemBindingImpl.this.mModel;
            boolean modelIsAttached = model != null;
            if (modelIsAttached) {
                model.setChecked(checked);
            }
        }
    };

  // Dirty flags: 0x1 model, 0x2 model's checked state, 0x4 invalidate all
  private long mDirtyFlags = -1L;

  public CheckableItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects three views, and the private constructor expects the root at index 0,
    // the icon at 1 and the checked text view at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private CheckableItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1, (ClickableCheckedTextView) bindings[2], (ImageView) bindings[1]
      );
    this.checkedTextView.setTag(null);
    this.iconView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 2 is accepted, and its value must be an EndTripChecklistItem or null, or
    // the cast throws. Any other id returns false and changes nothing.
    if (2 == variableId) {
      setModel((EndTripChecklistItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable EndTripChecklistItem Model) {
    // Observes the new model as local slot 0, so its property changes arrive in onFieldChange with
    // localFieldId 0.
    updateRegistration(0, Model);
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onModelChanged((EndTripChecklistItem) object, fieldId);
    }
    return false;
  }
  /**
   * Field id 0 marks the whole model dirty (0x1), and field id 1 marks only the checked state
   * (0x2). It returns true only for these two ids.
   */
  private boolean onModelChanged(EndTripChecklistItem Model, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 1L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
          mDirtyFlags |= 2L;
      }
      return true;
    }
    return false;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared together under the lock, so changes made during the view
    // updates set fresh bits for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EndTripChecklistItem model = mModel;
    int modelDrawableId = 0;
    // Example: a change with field id 1 leaves dirtyFlags at 0x2, so this mask is non-zero and the
    // checked state is re-read. The 0x5 test fails, so the text and icon are left untouched.
    long modelDirtyFlags = dirtyFlags & 0x7L;
    java.lang.CharSequence modelText;
    boolean modelChecked;

    if (modelDirtyFlags != 0) {
      if ((dirtyFlags & 0x5L) != 0 && model != null) {
        // read model.text
        modelText = model.getText();
        // read model.drawableId
        modelDrawableId = model.getDrawableId();
      } else {
        modelText = null;
        modelDrawableId = 0;
      }

      if (model != null) {
        // read model.checked
        modelChecked = model.getChecked();
      } else {
        modelChecked = false;
      }
    } else {
      modelText = null;
      modelChecked = false;
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.checkedTextView, modelText);
      this.iconView.setImageResource(modelDrawableId);
    }
    if (modelDirtyFlags != 0) {
      this.checkedTextView.setChecked(modelChecked);
    }
    // Bit 0x4 comes only from invalidateAll, so the listener is attached once per full
    // invalidation and not on every model change.
    if ((dirtyFlags & 0x4L) != 0) {
      CheckedChangeBindings.bindCheckedChangeListener(this.checkedTextView, null, checkedListener);
    }
  }
}
