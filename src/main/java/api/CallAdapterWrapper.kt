/*
 * Wraps a Retrofit call adapter. Every Rx type it produces is routed through the matching
 * RxErrorAdapter method, which checks emitted responses and turns errors into RetrofitException.
 * The delegate adapts the call first. The runtime type of its result then picks the adapter
 * method, which also receives the delegate's response type and the call's cancel flag. A null
 * delegate makes both overridden methods throw.
 */
package api

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

/**
 * A class which wraps a standard [CallAdapter] with one capable
 * of building RxJava streams that will throw a
 * [com.raltatia.core.network.error.RetrofitException].
 */
class CallAdapterWrapper(
    private val delegate: CallAdapter<Any, Any>?
) : CallAdapter<Any, Any> {

    /**
     * With no delegate there is no type to report, so this throws RuntimeException instead of
     * returning.
     */
    override fun responseType(): Type =
        delegate?.responseType() ?: throw RuntimeException("Observable Type not supported")

    override fun adapt(call: Call<Any>): Any {
        val target = delegate ?: throw RuntimeException("Observable Type not supported")
        val adapted = target.adapt(call)
        val responseType = target.responseType()
        // Read once, while adapting, and that single value is attached to every error the stream
        // later maps.
        val isCanceled = call.isCanceled

        // A Completable emits no values, so only its errors are mapped. Any other result type
        // throws a plain Throwable rather than a RuntimeException.
        return when (adapted) {
            is Completable -> RxErrorAdapter.adaptCall(adapted, responseType, isCanceled)
            is Single<*> -> RxErrorAdapter.adaptSingle(adapted as Single<Any>, responseType, isCanceled)
            is Observable<*> -> RxErrorAdapter.adaptObservable(adapted as Observable<Any>, responseType, isCanceled)
            is Flowable<*> -> RxErrorAdapter.adaptFlowable(adapted as Flowable<Any>, responseType, isCanceled)
            is Maybe<*> -> RxErrorAdapter.adaptMaybe(adapted as Maybe<Any>, responseType, isCanceled)
            else -> throw Throwable("Observable Type not supported")
        }
    }

    companion object
}
