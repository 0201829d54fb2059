package com.raltatia.activity.owner

import androidx.fragment.app.Fragment

@Suppress("FunctionName")
// Supplies the fragment itself as view model store owner
private class FragmentProvider2(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call.
     */
    override fun invoke() = fragment
}
