package app.di2

import retrofit2.Call
import api.RxErrorAdapter
import api.keys.AppConfig
import app.network2.ConnectivityChecker
import app.network2.RetrofitCallback
import app.network2.CallbackAdapter
import app.repo.SearchRepo
import app.repo.SearchRepo.SearchParams
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import com.raltatia.network.model.SearchResponse

class SearchService @Inject constructor(
    private val configs: AppConfig,
    private val networkMonitor: ConnectivityChecker,
    private val getaroundConnector: SessionManager,
    private val searchRepo: SearchRepo,
) {
    /**
     * The callback is wrapped in CallbackAdapter with getaroundConnector, and the same call that
     * was enqueued is returned.
     */
    fun search(searchParams: SearchParams, callback: RetrofitCallback<SearchResponse>): Call<SearchResponse> {
        val call = searchCall(searchParams)
        val sessionCallback = CallbackAdapter(callback, getaroundConnector)
        call.enqueue(sessionCallback)
        return call
    }

    /**
     * Work is subscribed on Schedulers.io() and results arrive on the main thread. The map step
     * passes values through unchanged.
     */
    fun searchRx(searchParams: SearchParams): Single<SearchResponse> {
        val call = searchCall(searchParams)
        return RxErrorAdapter.toSingle<SearchResponse>(call)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it }
    }

    /**
     * Both search paths build their call here, so they always hit searchRepo the same way.
     */
    private fun searchCall(searchParams: SearchParams): Call<SearchResponse> {
        return searchRepo.searchNearby(searchParams)
    }
}
