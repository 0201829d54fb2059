package api

import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.RetrofitException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * Helpers capable of interpreting Retrofit responses and RxJava errors as
 * [com.raltatia.core.network.error.RetrofitException] objects.
 */
object RxErrorAdapter {

    /**
     * Transforms a Retrofit network call into a non-blocking
     * RxJava single.
     */
    fun <T : Any> toSingle(service: Call<T>): Single<T> {
        // executeCall already rejects a failing Response. When T is a body type, the check in
        // adaptSingle finds nothing to validate.
        val adaptedCall = Single.fromCallable<T> { executeCall(service) }

        // No response type or canceled state is known for a direct call
        return adaptSingle(
            adaptedCall = adaptedCall,
            responseType = null,
            isCanceled = false
        )
    }

    /**
     * Convenience method for wrapping and adapting an RxJava single
     * so it can be [converted into a response interface][api.CallAdapterWrapper].
     */
    fun <T : Any> adaptSingle(
        adaptedCall: Single<T>,
        responseType: Type?,
        isCanceled: Boolean
    ): Single<T> =
        adaptedCall.doOnSuccess {
            validateResponse(it)
        }.onErrorResumeNext { throwable: Throwable ->
            Single.error(toRetrofitException(throwable, responseType, isCanceled))
        }

    fun adaptCall(
        adaptedCall: Completable,
        responseType: Type?,
        isCanceled: Boolean
    ): Completable =
        adaptedCall.onErrorResumeNext { throwable: Throwable ->
            Completable.error(toRetrofitException(throwable, responseType, isCanceled))
        }

    /**
     * Convenience method for wrapping and adapting an RxJava stream
     * so it can be [converted into a response interface][api.CallAdapterWrapper].
     */
    fun <T : Any> adaptFlowable(
        adaptedCall: Flowable<T>,
        responseType: Type?,
        isCanceled: Boolean
    ): Flowable<T> =
        adaptedCall.doOnNext {
            validateResponse(it)
        }.onErrorResumeNext { e: Throwable ->
            Flowable.error(toRetrofitException(e, responseType, isCanceled))
        }

    fun <T : Any> adaptMaybe(
        adaptedCall: Maybe<T>,
        responseType: Type?,
        isCanceled: Boolean
    ): Maybe<T> =
        adaptedCall.doOnSuccess {
            validateResponse(it)
        }.onErrorResumeNext { e: Throwable ->
            Maybe.error(toRetrofitException(e, responseType, isCanceled))
        }

    fun <T : Any> adaptObservable(
        adaptedCall: Observable<T>,
        responseType: Type?,
        isCanceled: Boolean
    ): Observable<T> =
        adaptedCall.doOnNext {
            validateResponse(it)
        }.onErrorResumeNext { e: Throwable ->
            Observable.error(toRetrofitException(e, responseType, isCanceled))
        }

    /**
     * Converts a standard exception into a [RetrofitException].
     *
     * @param throwable A thrown error.
     * @param responseType The return type expected from this service.
     * @param isCanceled Flag indicating whether the request was cancel.
     */
    private fun toRetrofitException(
        throwable: Throwable,
        responseType: Type?,
        isCanceled: Boolean
    ): RetrofitException {

        // An HTTP status failure keeps the response and the expected success type, so the error
        // body can be read later.
        return if (throwable is HttpException) {
            // Throws NullPointerException if the HttpException carries no response.
            val response = throwable.response()!!
            RetrofitException.createHttpError(
                response = response,
                successType = responseType,
                retrofitError = RetrofitError(
                    cause = throwable,
                    cancelled = isCanceled
                )
            )
        } else {
            // Every IOException, including the socket and DNS subclasses, counts as a network
            // error. Anything else is unexpected.
            val isNetworkError = throwable is ConnectException
                || throwable is SocketTimeoutException
                || throwable is UnknownHostException
                || throwable is NoNetworkException
                || throwable is IOException

            if (isNetworkError) {
                RetrofitException.createNetworkError(
                    RetrofitError(
                        cause = throwable,
                        cancelled = isCanceled
                    )
                )
            } else {
                RetrofitException.createUnexpectedError(
                    RetrofitError(
                        cause = throwable,
                        cancelled = isCanceled
                    )
                )
            }
        }
    }

    /**
     * Only Response values are checked. With a body-typed service, the body passes through
     * unchecked.
     */
    private fun <T> validateResponse(response: T) {
        if (response is Response<*>) {
            val code = response.code()
            // Accepts 2xx and 300..305. For example, 304 passes, while 307 and 404 throw
            // HttpException.
            if (!(response.isSuccessful() || code in 300..305)) {
                throw HttpException(response)
            }
        }
    }

    @Throws(IOException::class)
    private fun <T> executeCall(service: Call<T>): T? {
        val response: Response<T> = service.execute()
        validateResponse(response)
        // Returns null when the response has no body.
        return response.body()
    }
}
