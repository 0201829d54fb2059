package com.raltatia.activity.search;

/**
 * Declares no methods of its own. Only the nested Listener carries a callback.
 */
public interface PickerHolder {

    interface Listener {
        /** Called when the picker of the given holder has been shown. */
        void onShown(PickerHolder pickerHolder);
    }
}
