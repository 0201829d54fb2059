package ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/**
 * A LiveData of [block] applied to each value of this one, with the value as the receiver.
 */
fun <T, R> LiveData<T>.derived(block: T.() -> R): LiveData<R> = map { it.block() }
