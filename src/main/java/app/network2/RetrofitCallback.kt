/*
 * Declares a callback with a possibly null success or a RetrofitError failure.
 */
package app.network2

import com.raltatia.core.network.error.RetrofitError

interface RetrofitCallback<T> {
    fun success(response: T?)
    fun failure(error: RetrofitError)
}
