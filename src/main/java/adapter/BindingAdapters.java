package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import endtrip.EndTripChecklistItem;

/** Binding adapters the data binding classes call. */
public final class BindingAdapters {
    /** The variable id under which CheckableItemBindingImpl takes its model. */
    private static final int MODEL_VARIABLE_ID = 2;

    private BindingAdapters() {
    }

    /**
     * Fills the container with one row per checklist item, inflated from layoutId and bound to
     * the item. A null list or a layout id of 0 leaves the container empty.
     */
    public static void setChecklistItems(ViewGroup container, List<EndTripChecklistItem> items, int layoutId) {
        container.removeAllViews();
        if (items == null || layoutId == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (EndTripChecklistItem item : items) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, container, true);
            binding.setVariable(MODEL_VARIABLE_ID, item);
            binding.executePendingBindings();
        }
    }
}
