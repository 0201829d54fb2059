package app.usecase

import io.reactivex.Single

/** A use case run as an Rx Single. */
interface RxUseCase<I, O> {
    fun getRxSingle(input: I): Single<O>
}
