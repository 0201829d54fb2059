package com.raltatia.core.analytics

/**
 * A trackable that reports whether it is valid.
 */
interface ValidTrackable : Trackable {

    /**
     * Nothing in this interface checks it; each implementation decides validity.
     */
    fun isValid(): Boolean
}
