/*
 * Builds the CreationExtras a ViewModel is created with. It prefers the producer's result and
 * falls back through the owner's defaults to an empty set.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasProducer(private val producer: (() -> CreationExtras?)?, private val ownerLazy: Lazy<ViewModelStoreOwner>,) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fn = producer
        if (fn != null) fn.invoke()?.let { return it }
        val owner = ownerLazy.value
        // Example: with a null producer and an owner that does not implement
        // HasDefaultViewModelProviderFactory, the result is CreationExtras.Empty.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
