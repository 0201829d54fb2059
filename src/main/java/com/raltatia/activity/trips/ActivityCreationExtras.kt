/*
 * Supplies view model creation extras for a fragment, taken from a caller's producer or else from
 * the host activity.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    /**
     * A null producer or a null result falls back to the activity's defaults; requireActivity
     * throws when the fragment is not attached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
