/*
 * Result states for single values; here Loading is a class, and Success requires non-null data.
 */
package com.raltatia.network.model

sealed class GASingleResult<out T: Any?> {
    class Loading: GASingleResult<Nothing>()
    class Success<out T : Any>(val data: T) : GASingleResult<T>()
    class Error(val message: String?) : GASingleResult<Nothing>()
    class Failure(val throwable: Throwable) : GASingleResult<Nothing>()
}
