/*
 * Deferred click delivery for a picker list. run looks up the list item at position and passes the
 * view id, index and value to the Picker's own item click listener. It reaches that listener
 * through the list's listener, which must be a Picker.ListItemClickHandler. A missing listener at
 * either level throws IllegalStateException, while a position outside the list is swallowed.
 */
package co.lorbemex.android;

import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerListView;

/**
 * Runnable for handling click events
 */
public class PickerItemClickRunnable implements Runnable {
    public final PickerListView view;
    public final int position;

    public PickerItemClickRunnable(PickerListView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        PickerListView.PickerUIItemClickListener listener = view.itemClickListener;
        if (listener == null) {
            throw new IllegalStateException(
                    "You must assign a valid PickerListView.PickerUIItemClickListener first!");
        }

        try {
            int pickerViewId = view.pickerViewId;
            int index = position;
            String value = view.items.get(index);

            // Any other listener type makes this cast throw ClassCastException, which the catch
            // below does not handle.
            Picker.ListItemClickHandler proxy = (Picker.ListItemClickHandler) listener;
            Picker.PickerUIItemClickListener callback = proxy.picker.itemClickListener;
            if (callback != null) {
                callback.onItemClick(pickerViewId, index, value);
            } else {
                throw new IllegalStateException(
                        "You must assign a valid PickerUI.PickerUIItemClickListener first!");
            }
        } catch (IndexOutOfBoundsException e) {
            // A position outside the item list is ignored.
        }
    }
}
