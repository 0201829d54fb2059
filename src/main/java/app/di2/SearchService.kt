package app.di2

import calls.Call2
import api.RxCallWrapper
import api.keys.AppConfig
import app.network2.ConnectivityChecker
import app.network2.RetrofitCallback
import app.network2.SessionCallback
import app.repo.SearchRepo
import app.repo.SearchRepo.SearchParams
import rxschedulers.IoScheduler
import rx.Single
import rxandroid.MainScheduler
import com.raltatia.network.model.SearchResponse

class SearchService(
    private val configs: AppConfig,
    private val networkMonitor: ConnectivityChecker,
    private val getaroundConnector: GetaroundConnector,
    private val searchRepo: SearchRepo,
) {
    /**
     * The callback is wrapped in SessionCallback with getaroundConnector, and the same call that
     * was enqueued is returned.
     */
    fun search(searchParams: SearchParams, callback: RetrofitCallback<SearchResponse>): Call2<SearchResponse> {
        val call = searchCall(searchParams)
        val sessionCallback = SessionCallback(callback, getaroundConnector)
        call.enqueue(sessionCallback)
        return call
    }

    /**
     * Work is subscribed on IoScheduler.io() and results arrive on the main thread. The map step
     * passes values through unchanged.
     */
    fun searchRx(searchParams: SearchParams): Single<SearchResponse> {
        val call = searchCall(searchParams)
        val single = RxCallWrapper.toSingle<SearchResponse>(call)
        return single
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .map { it }
    }

    /**
     * Both search paths build their call here, so they always hit searchRepo the same way.
     */
    private fun searchCall(searchParams: SearchParams): Call2<SearchResponse> {
        return searchRepo.searchNearby(searchParams)
    }
}
