/*
 * IllegalStateException subclass that passes its required message to the superclass.
 */
package com.raltatia.util

class GooglePlayLaunchException(private val errorMessage: String) : IllegalStateException(errorMessage)
