/*
 * Looks up a fragment by tag, or creates and adds it, and reads the top back stack entry,
 * returning null when the stack is empty.
 */
package app.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.findOrAddFragment(tag: String, fragmentCreator: () -> Fragment): Fragment =
    findFragmentByTag(tag) ?: run {
        val newFrag = fragmentCreator()
        beginTransaction().run {
            add(newFrag, tag)
            // commit() runs asynchronously, so a second lookup before it executes does not find
            // the tag yet.
            commit()
        }
        newFrag
    }

fun FragmentManager.topBackStackEntry() = if (backStackEntryCount > 0)
    getBackStackEntryAt(backStackEntryCount - 1)
else null
