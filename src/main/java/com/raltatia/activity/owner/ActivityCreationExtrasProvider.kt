package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("FunctionName")
// Supplies creation extras from the producer, else from the hosting activity
private class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Without a producer, requireActivity throws unless the fragment is attached to an activity.
     */
    override fun invoke() = extrasProducer?.invoke() ?: run {
        fragment.requireActivity().defaultViewModelCreationExtras
    }
}
