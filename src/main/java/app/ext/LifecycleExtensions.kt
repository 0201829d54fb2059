/*
 * Tells whether an owner's lifecycle has reached at least the given state, such as STARTED.
 */
package app.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.isAtLeast(state: Lifecycle.State): Boolean = lifecycle.currentState.isAtLeast(state)
