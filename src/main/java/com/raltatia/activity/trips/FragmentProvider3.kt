/*
 * Returns the fragment it was built with each time it is invoked.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment

class FragmentProvider3(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
