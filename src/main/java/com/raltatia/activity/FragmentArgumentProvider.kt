package com.raltatia.activity

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Helper for passing a single value of type [T] through fragment arguments. The value is stored in
 * a [Bundle] under the simple name of the concrete provider class.
 */
abstract class FragmentArgumentProvider<T> {
    /**
     * The key is the concrete subclass's simple name, so providers sharing a simple name share a
     * key.
     */
    private val argumentKey = javaClass.simpleName
    fun toBundle(value: T): Bundle = bundleOf(toPair(value))

    fun Fragment.fromFragment(): T? = fromBundle(arguments)

    fun toPair(value: T): Pair<String, T> = argumentKey to value

    @Suppress("UNCHECKED_CAST")
    fun fromBundle(bundle: Bundle?): T? = bundle?.get(argumentKey) as? T

    fun <F : Fragment> F.attachArguments(bundle: Bundle): F = apply {
        // Replaces any existing arguments on the fragment and returns the same fragment.
        arguments = bundle
    }

}
