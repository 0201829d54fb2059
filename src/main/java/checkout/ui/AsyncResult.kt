/*
 * Models a one-shot load as not started, in progress, or finished with a value.
 */
package checkout.ui

sealed class AsyncResult<T> {
    class Initial<T> : AsyncResult<T>()

    class Loading<T> : AsyncResult<T>()

    data class Complete<T>(val result: T) : AsyncResult<T>()
}
