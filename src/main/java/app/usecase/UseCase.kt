package app.usecase

import app.common.CoroutineDispatchers

/** A use case run as a suspending call on the given dispatchers. */
interface UseCase<I, O> {
    suspend operator fun invoke(input: I, dispatchers: CoroutineDispatchers): O
}
