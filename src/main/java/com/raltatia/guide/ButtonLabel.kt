/*
 * Maps each guide button state to the string resource it displays.
 */
package com.raltatia.guide

import com.raltatia.android.R

enum class ButtonLabel(val stringId: Int) {
    DONE(R.string.information_screen_button_done),
    CONTINUE(R.string.information_screen_button_continue),
    GET_STARTED(R.string.information_screen_button_get_started)
}
