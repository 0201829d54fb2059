/*
 * Chooses the factory for a ViewModel: the owner's default factory if it has one, otherwise the
 * fragment's. The owner is resolved only when invoke runs.
 */
package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class DefaultFactoryProducer(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>,) :
    Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerLazy.value
        val state = owner as? HasDefaultViewModelProviderFactory
        // Because of the fragment fallback, a factory is returned even for owners without
        // defaults.
        return state?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
