/*
 * Producer that returns the fragment it was built with on every call.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment

class CarDetailFragmentViewModelsFragment(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
