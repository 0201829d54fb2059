/*
 * Fetches one page of the signed-in user's cars on the IO dispatcher. It passes a fixed field
 * selection, the session's user id, and the caller's cursor and limit to the repository. A missing
 * user id throws IllegalArgumentException, and the repository is not called.
 */
package feature.owner.cars

import app.di2.SessionManager
import app.repo2.BrideTixRepo
import com.raltatia.api_getaround.model.CarsListResponse
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import kotlinx.coroutines.withContext
import javax.inject.Inject

/***
 * Use this usecase to fetch car paginated approach
 */
class BrideTixPaginationUseCase @Inject constructor(
    private val repository: BrideTixRepo,
    private val connector: SessionManager): UseCase<BrideTixPaginationUseCase.Input, CarsListResponse> {

    data class Input(val cursor: String?, val limit: Int)

    companion object {
        /**
         * A suggested page size only; invoke reads the limit from its Input and not from this
         * constant.
         */
        const val PAGE_SIZE = 8
    }

    override suspend operator fun invoke(input: Input, dispatchers: CoroutineDispatchers): CarsListResponse = withContext(dispatchers.io){
        val fields = "cursor, has_more, items{id,name, year, make, model, status }"

        val userId = connector.userId

        if (userId == null)
            throw IllegalArgumentException("User id not found")
        else
            repository.fetchCarsPageCoroutine(fields, userId, input.cursor, input.limit)
    }
}
