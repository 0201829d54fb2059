package com.raltatia.activity.account

import android.widget.AutoCompleteTextView

/**
 * Sets the current selection for the autocomplete text view at the specified position.
 *
 * @param i The position of the item to select in the dropdown.
 */
internal fun AutoCompleteTextView.selectItemAt(i: Int) {
    // An empty adapter leaves the text unchanged. Otherwise i must be a valid position.
    if (this.adapter.count != 0) {
        this.setText(this.adapter.getItem(i).toString(), false)
    }
}
