package api

import gy.b_2
import gy.e_2
import gy.g_2
import gy.m_2
import gy.r_2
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
     * A null delegate throws here, so this wrapper cannot serve a return type the delegate factory
     * rejected.
     */
    override fun responseType(): Type =
        delegate?.responseType() ?: throw RuntimeException("Observable Type not supported")

    override fun adapt(call: Call<Any>): Any {
        val target = delegate ?: throw RuntimeException("Observable Type not supported")
        val adapted = target.adapt(call)
        val responseType = target.responseType()
        // The cancel flag is read once, when the call is adapted, and passed unchanged to every
        // error mapped later.
        val isCanceled = call.isCanceled

        // Dispatch is on the runtime type of the delegate's result. Any other type throws a plain
        // Throwable.
        return when (adapted) {
            is b_2 -> RxErrorAdapter.adaptCall(adapted, responseType, isCanceled)
            is r_2<*> -> RxErrorAdapter.adaptSingle(adapted as r_2<Any>, responseType, isCanceled)
            is m_2<*> -> RxErrorAdapter.adaptObservable(adapted as m_2<Any>, responseType, isCanceled)
            is e_2<*> -> RxErrorAdapter.adaptFlowable(adapted as e_2<Any>, responseType, isCanceled)
            is g_2<*> -> RxErrorAdapter.adaptMaybe(adapted as g_2<Any>, responseType, isCanceled)
            else -> throw Throwable("Observable Type not supported")
        }
    }

    companion object
}
