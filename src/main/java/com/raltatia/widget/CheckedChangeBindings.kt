package com.raltatia.widget

import android.widget.Checkable
import androidx.databinding.InverseBindingListener

/**
 * Checked change listener bindings.
 */
public object CheckedChangeBindings {

    /**
     * Binds an set of listeners to the [ClickableCheckedTextView].
     * @param listener listener for when a button is checked.
     * @param inverseListener another listener for when a button is checked, this time add an action after the action.
     */
    @JvmStatic
    public fun bindCheckedChangeListener(
        checkedTextView: ClickableCheckedTextView,
        listener: OnCheckableCheckedChangeListener?,
        inverseListener: InverseBindingListener?
    ) {
        // With no inverse listener, the given listener is set as is, even when null.
        if (inverseListener == null) {
            checkedTextView.setOnCheckedChangeListener(listener)
        } else {
            checkedTextView.setOnCheckedChangeListener(
                object : OnCheckableCheckedChangeListener {
                    override fun onCheckedChanged(checkable: Checkable, isChecked: Boolean) {
                        // The caller's listener runs first, then data binding is told the checked
                        // value changed.
                        listener?.onCheckedChanged(checkable, isChecked)
                        inverseListener.onChange()
                    }
                }
            )
        }
    }
}
