/*
 * Turns an Input into a stream of paged GalleRelEntity data. The injected BrideTixPagingSource
 * first takes the input's callback as its state, then the callback's event type picks either a
 * plain listing pager or a query pager from BrideTixRepo, and both are handed that same mediator.
 * A missing event type yields a single empty PagingData.
 */
package app.bridetix

import androidx.paging.PagingData
import app.repo2.BrideTixRepo
import com.raltatia.core.database.entity.GalleRelEntity
import io.reactivex.Observable
import usecase.PagingUseCase

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class BrideTixPagingUseCase @javax.inject.Inject constructor(
    private val brideTixRepo: BrideTixRepo,
    private val mediator: BrideTixPagingSource,
) : PagingUseCase<BrideTixPagingUseCase.Input, PagingData<GalleRelEntity>> {
    companion object

    data class Input constructor(
        val ownerId: String,
        val pagedSize : Int,
        val mediatorCallback : BrideTixPagingSource.PagingState,
    )

    override fun load(input: Input): Observable<PagingData<GalleRelEntity>> {
        val callback = input.mediatorCallback
        /**
         * The mediator is one injected instance, so each load overwrites the state left by the
         * previous load. This assignment must come before the repository builds a pager that uses
         * the mediator.
         */
        mediator.state = callback

        return when(callback.eventType) {
            BrideTixPagingSource.ListEventType.LIST ->
                brideTixRepo.getBrideTixPager(
                    input.ownerId,
                    callback.cars(),
                    input.pagedSize,
                    mediator
                )
            BrideTixPagingSource.ListEventType.SEARCH ->
                callback.filter()?.let {
                    brideTixRepo.getBrideTixPagerByQuery(
                        input.ownerId,
                        input.pagedSize,
                        it,
                        callback.cars(),
                        mediator
                    )
                } ?: Observable.just(PagingData.empty())
            null -> Observable.just(PagingData.empty())
        }
    }
}
