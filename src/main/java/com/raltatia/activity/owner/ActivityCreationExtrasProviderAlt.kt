package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("FunctionName")
// Supplies creation extras from the producer, else from the hosting activity
private class ActivityCreationExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity is read only when no producer is given; a detached fragment then throws.
     */
    override fun invoke() = extrasProducer?.invoke() ?: run {
        fragment.requireActivity().defaultViewModelCreationExtras
    }
}
