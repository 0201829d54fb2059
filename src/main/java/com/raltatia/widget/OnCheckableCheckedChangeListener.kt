package com.raltatia.widget

import android.widget.Checkable

/**
 * Callback receiving the Checkable whose state changed and its new checked state.
 */
public interface OnCheckableCheckedChangeListener {
    public fun onCheckedChanged(checkable: Checkable, isChecked: Boolean)
}
