/*
 * Returns the activity's ViewModelStore, letting fragments share ViewModels held by their host
 * activity.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducerSecond(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
