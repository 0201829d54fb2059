package usecase

import io.reactivex.Observable

/** A use case whose result is a stream of pages (paging data) for its input. */
interface PagingUseCase<I, O> {
    fun load(input: I): Observable<O>
}
