package app.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.findOrAddFragment(tag: String, fragmentCreator: () -> Fragment): Fragment =
    m0(tag) ?: run {
        // Runs only when the tag lookup returns null. Later calls reuse that fragment.
        val newFrag = fragmentCreator()
        beginTransaction().run {
            add(newFrag, tag)
            j()
        }
        newFrag
    }

fun FragmentManager.topBackStackEntry() = if (t0() > 0)
    s0(t0() - 1)
else null
