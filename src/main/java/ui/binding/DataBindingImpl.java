/*
 * Concrete data binding that tracks dirty state for the end trip model but binds no expressions:
 * executeBindings only clears the flags. The public constructor maps one binding slot from the
 * root and passes the LinearLayout found there up as container, then tags the root and schedules a
 * first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import trip.endtrip.EndTripViewModel;

public class DataBindingImpl extends DataBindingBase  {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    public DataBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private DataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0]);

        // Clears the container's tag now that mapBindings has located it.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than ORing into them, so a pending bit 0 is
                // dropped, but hasPendingBindings still returns true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the generated id of the model variable
        if (4 == variableId) {
            // setModel only stores the model; it sets no dirty bit and requests no rebind.
            setModel((EndTripViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(EndTripViewModel Model) {
        this.model = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((EndTripViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(EndTripViewModel Model, int fieldId) {
        // field id 0 means that all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Only a whole-object change (field id 0) sets bit 0. Changes to single
                    // properties return false and leave the flags as they are.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0: model changed, bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
