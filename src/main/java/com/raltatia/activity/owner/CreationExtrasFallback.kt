/*
 * Resolves CreationExtras in a fixed order: the producer's non-null result, then the owner's
 * default extras, then CreationExtras.Empty.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasFallback(private val producer: (() -> CreationExtras?)?, private val ownerLazy: Lazy<ViewModelStoreOwner>,) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fn = producer
        if (fn != null) fn.invoke()?.let { return it }
        // The owner Lazy is read only when the producer is missing or returns null.
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
