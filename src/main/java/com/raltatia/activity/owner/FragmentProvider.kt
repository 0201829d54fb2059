/*
 * A zero-argument function that returns the fragment given at construction.
 */
package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProvider(private val fragment: Fragment) :
    Lambda<Fragment>(0), () -> Fragment {
    override fun invoke() = fragment
}
