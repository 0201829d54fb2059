/*
 * Asks the Tesla vendor repository for a car's authorization URL on the IO dispatcher and reduces
 * the network result to either that URL or a single Unavailable outcome.
 */
package tesla.auth

import app.network2.NetworkResult
import javax.inject.Inject
import app.repo2.TeslaVendorRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import kotlinx.coroutines.withContext

class GetTeslaAuthUrlUseCase @Inject constructor(
    private val teslaVendorRepo: TeslaVendorRepo,
) : UseCase<String, GetTeslaAuthUrlUseCase.Result> {

    sealed class Result {
        data class Success(val url: String) : Result()
        object Unavailable : Result()
    }

    override suspend operator fun invoke(
        carId: String,
        dispatchers: CoroutineDispatchers,
    ): Result =
        withContext(dispatchers.io) {
            val authUrlResult = teslaVendorRepo.getAuthUrl(carId)
            // Both a non-success network result and a success whose body or uri is null end as
            // Unavailable, so callers cannot tell these cases apart.
            if (authUrlResult is NetworkResult.Success) {
                val url = authUrlResult.value?.uri
                if (url != null) {
                    Result.Success(url)
                } else {
                    Result.Unavailable
                }
            } else {
                Result.Unavailable
            }
        }

}
