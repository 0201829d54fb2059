@file:JvmName("a_2")

package io.ktor.util.collections

import platform.PlatformSupport

/**
 * Create a list that might be synchronized for concurrent use.
 */
fun <T> a(vararg values: T): MutableList<T> =
    if (PlatformSupport.isConcurrentSupported()) {
        b_2<T>().also { it.addAll(values) }
    } else {
        // Capacity matches the value count, so the adds below never grow the list.
        ArrayList<T>(values.size).also {
            for (item in values) {
                it.add(item)
            }
        }
    }
