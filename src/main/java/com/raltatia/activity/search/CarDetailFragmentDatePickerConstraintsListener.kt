/*
 * A date-picker constraints listener that takes the constraints and does nothing with them.
 */
package com.raltatia.activity.search

import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints

internal object CarDetailFragmentDatePickerConstraintsListener : (DatePickerConstraints) -> Unit {
    override fun invoke(constraints: DatePickerConstraints) {}
}
