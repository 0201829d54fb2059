/*
 * Sealed result states: loading with progress, success with a value, or failure with a throwable.
 */
package app.di2

sealed class Result<out T> {
    data class Loading<T>(val progress: Int = 0) : Result<T>()
    data class Success<T>(val value: T) : Result<T>()
    data class Failure<T>(val error: Throwable) : Result<T>()
}
