/*
 * Returns the host activity's default ViewModel factory on each call, and invoking it before the
 * fragment attaches throws.
 */
package com.raltatia.activity.account

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
