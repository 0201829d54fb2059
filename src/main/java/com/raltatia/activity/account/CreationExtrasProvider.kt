/*
 * Supplies ViewModel creation extras from the optional producer, falling back to the host
 * activity's defaults; requireActivity throws if the fragment is unattached.
 */
package com.raltatia.activity.account

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
