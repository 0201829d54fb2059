/*
 * Loading, success, error-message and exception states for list results; Success may hold a null
 * list.
 */
package com.raltatia.network.model

sealed class GAListResult<out T : List<*>?> {
    class Success<out T : List<*>?>(val data: T) : GAListResult<T>()
    class Error(val message: String?) : GAListResult<Nothing>()
    class Failure(val throwable: Throwable) : GAListResult<Nothing>()
    object Loading : GAListResult<Nothing>()
}
