/*
 * Stand-in for androidx.paging:paging-rxjava2's RxRemoteMediator (not served by the registry the
 * build reads): a RemoteMediator whose load is given as an RxJava 2 Single.
 */
package androidx.paging.rxjava2

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

@OptIn(ExperimentalPagingApi::class)
abstract class RxRemoteMediator<Key : Any, Value : Any> : RemoteMediator<Key, Value>() {
    /** Loads one page for [loadType]; the Single's result is the mediator's result. */
    abstract fun loadSingle(loadType: LoadType, state: PagingState<Key, Value>): Single<MediatorResult>

    final override suspend fun load(loadType: LoadType, state: PagingState<Key, Value>): MediatorResult =
        loadSingle(loadType, state).await()
}
