/*
 * Supplies CreationExtras for creating a ViewModel. A non-null result from the producer wins, then
 * the owner's default extras, and CreationExtras.Empty comes last.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasDefault(private val producer: (() -> CreationExtras?)?, private val ownerLazy: Lazy<ViewModelStoreOwner>,) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fn = producer
        // The producer is checked first, so the owner Lazy is never forced when the producer
        // returns extras.
        if (fn != null) fn.invoke()?.let { return it }
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
