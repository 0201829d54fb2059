package com.raltatia.activity.owner

import androidx.fragment.app.Fragment

// Supplies the fragment itself as view model store owner
private class OwnerTripFragmentViewModelsFragment(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call.
     */
    override fun invoke() = fragment
}
