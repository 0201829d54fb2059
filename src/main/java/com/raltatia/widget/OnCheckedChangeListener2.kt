package com.raltatia.widget

import android.widget.Checkable

/**
 * Receives the Checkable that changed and its new checked state.
 */
public interface OnCheckedChangeListener2 {
    public fun onCheckedChanged(checkable: Checkable, isChecked: Boolean)
}
