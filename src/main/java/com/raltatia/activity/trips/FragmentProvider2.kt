/*
 * Returns the same fragment it was constructed with on every call.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment

class FragmentProvider2(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
