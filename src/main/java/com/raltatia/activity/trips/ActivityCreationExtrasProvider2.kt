/*
 * Supplies fragment view-model creation extras, using the given producer or else the host
 * activity's default extras.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    /**
     * With a null producer this needs an attached fragment, because requireActivity throws
     * otherwise.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
