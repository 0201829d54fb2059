/*
 * Keeps an end-trip header in step with an EndTripViewModel: it fills the container with checklist
 * items, enables the action button from canEndTrip, and sends clicks on the button and the
 * subtitle to endTrip and unlock. Observed changes set bits in dirtyFlags (0x1 checklist list, 0x2
 * new or fully changed view model, 0x4 view model property 3, 0x8 everything) and request a
 * rebind. executeBindings then takes and clears the bits and redoes only the work they select. The
 * view model is observed at slot 1 and its checklist list at slot 0.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;

import com.raltatia.android.R;

import com.raltatia.widget.ClickableDisabledTextView;

import endtrip.EndTripChecklistItem;

import callback.ClickHandlers;

import adapter.BindingAdapters;

import trip.endtrip.EndTripViewModel;

public class HeaderContentBindingImpl extends HeaderContentBinding implements ClickHandlers.Listener {

    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // Maps view ids to slots of the bindings array that mapBindings fills. These ids give
        // slots 4 to 7, while the constructor also reads slots 0 to 3 for the root, container,
        // action button and subtitle.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.header, 4);
        viewsWithIds.put(com.raltatia.android.R.id.guideline_begin, 5);
        viewsWithIds.put(com.raltatia.android.R.id.guideline_end, 6);
        viewsWithIds.put(com.google.android.material.R.id.title, 7);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    private final View.OnClickListener endTripClickListener;
    private final View.OnClickListener unlockClickListener;
    // dirty flags
    private long dirtyFlags = -1L;

    public HeaderContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewsWithIds));
    }

    private HeaderContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed slots: 0 for the checklist list and 1 for the view model.
        super(bindingComponent, root, 2, (LinearLayout) bindings[1], (Guideline) bindings[5], (Guideline) bindings[6],
                (ImageView) bindings[4], (ClickableDisabledTextView) bindings[2], (TextView) bindings[7], (TextView) bindings[3]);
        this.container.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        this.endTripClickListener = new ClickHandlers(this, 1); // endTrip
        this.unlockClickListener = new ClickHandlers(this, 2); // unlock
        // invalidateAll resets dirtyFlags to 0x8, which lies in both masks of executeBindings, so
        // the first pass reads every value and attaches both listeners.
        invalidateAll();
    }

    private boolean onViewModelChanged(EndTripViewModel model, int fieldId) {
        // Field id 0 means all of the view model's properties changed, so it is marked like a new
        // view model (0x2), which refreshes both the checklist and the button. Field 3 sets only
        // 0x4, which refreshes just the button's enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onItemsChanged(ObservableList<EndTripChecklistItem> observableItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the viewModel variable
        if (4 == variableId) {
            setViewModel((EndTripViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EndTripViewModel ViewModel) {
        // Moves the slot 1 observer to the new view model, so its later changes reach
        // onViewModelChanged; with null, nothing stays observed there.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A null view model makes both click ids do nothing. The ids 1 and 2 match the ones given
        // to ClickHandlers in the constructor.
        switch(sourceId) {
            case 1: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.endTrip();
                }
                break;
            }
            case 2: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.unlock();
                }
                break;
            }
            default: {
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during binding sets
            // fresh bits and gets its own pass.
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        int javaLangIntegerViewModelLayoutId = 0;
        androidx.databinding.ObservableList<EndTripChecklistItem> javaLangObjectRawViewModelChecklistItems = null;
        boolean viewModelCanEndTrip = false;
        EndTripViewModel viewModel = this.viewModel;

        if ((dirtyFlagsLocal & 0xfL) != 0) {
            // 0xb is 0x1|0x2|0x8. Flags of 0x4 alone give 0x4&0xb = 0, so the checklist is
            // skipped, while 0x1 alone passes and the list and layout id are re-read.
            if ((dirtyFlagsLocal & 0xbL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.layoutId
                        javaLangIntegerViewModelLayoutId = viewModel.getLayoutId();

                        // read viewModel.checklistItems
                        javaLangObjectRawViewModelChecklistItems = viewModel.getChecklistItems();
                    }
                    // Runs even when the view model is null, so the previous checklist list stops
                    // being observed.
                    updateRegistration(0, javaLangObjectRawViewModelChecklistItems);
            }

            // 0xe is 0x2|0x4|0x8, so a checklist-only change (0x1) leaves the button state alone.
            if (((dirtyFlagsLocal & 0xeL) != 0) && (viewModel != null)) {
                // read viewModel.canEndTrip()
                viewModelCanEndTrip = viewModel.canEndTrip();


            }


        }

        if ((dirtyFlagsLocal & 0xbL) != 0) {

            BindingAdapters.setChecklistItems(this.container, javaLangObjectRawViewModelChecklistItems, javaLangIntegerViewModelLayoutId);
        }
        if ((dirtyFlagsLocal & 0xeL) != 0) {

            this.actionButton.setEnabled(viewModelCanEndTrip);
        }
        // Listeners are attached only on a full invalidation, because the listener fields are
        // final and never change.
        if ((dirtyFlagsLocal & 0x8L) != 0) {

            this.actionButton.setOnClickListener(endTripClickListener);
            this.subtitleView.setOnClickListener(unlockClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemsChanged((androidx.databinding.ObservableList<EndTripChecklistItem>) object, fieldId);
            case 1 :
                return onViewModelChanged((EndTripViewModel) object, fieldId);
        }
        return false;
    }

}
