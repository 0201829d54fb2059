/*
 * Lists markets from the older API service with Retrofit's asynchronous enqueue, then hands them
 * to the caller's callback. Each response passes through CallbackAdapter together with the
 * LogoutProvider before the inner callback takes the markets out of the collection response.
 */
package app.repo2

import api.ApiServices
import app.network.LogoutProvider
import app.network2.CallbackAdapter
import app.network2.RetrofitCallback
import com.raltatia.api_old.getaround3.Markets
import com.raltatia.api_old.getaround3.model.data.Market
import com.raltatia.api_old.getaround3.model.protocol.MarketsCollectionResponse
import com.raltatia.core.network.error.RetrofitError
import javax.inject.Inject

class MarketRepo @Inject constructor(private val logoutProvider: LogoutProvider,
                           private val retrofitProvider: ApiServices) {

    private val listeners = mutableSetOf<Any>()

    private fun getMarketsApi() = retrofitProvider.apiService.create(Markets::class.java)

    fun listMarkets(callback: RetrofitCallback<List<Market>?>) {
        getMarketsApi().list().enqueue(CallbackAdapter(object : RetrofitCallback<MarketsCollectionResponse?> {
            override fun success(t: MarketsCollectionResponse?) {
                // A null body is reported as a failure wrapping a NullPointerException, so success
                // is never called for a missing response.
                if (t == null) {
                    callback.failure(RetrofitError(NullPointerException("Response is null")))
                } else {
                    callback.success(t.markets)
                }
            }

            override fun failure(error: RetrofitError) {
                callback.failure(error)
            }

        }, logoutProvider))
    }

}
