package api

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * A class which extends Retrofit's [CallAdapter.Factory] class,
 * while also adding the ability to use [com.raltatia.core.network.error.RetrofitException].
 */
class RxCallAdapterFactory private constructor(
    private val factory: RxJava2CallAdapterFactory
) : CallAdapter.Factory() {

    /**
     * Returns null when the delegate cannot handle the return type, so Retrofit moves on to the
     * next factory.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val adapter = factory.get(returnType, annotations, retrofit)
        return adapter?.let { CallAdapterWrapper(it as CallAdapter<Any, Any>) }
    }

    companion object {

        /**
         * A factory method used to create this class with an
         * RxJava call adapter factory.
         */
        fun createFactory(): CallAdapter.Factory {
            // The constructor is private, so instances always wrap this delegate factory.
            return RxCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
    }
}
