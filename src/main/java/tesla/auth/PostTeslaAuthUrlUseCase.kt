/*
 * Sends a car id and a Tesla authorization URL to the vendor repository on the IO dispatcher and
 * maps the completion result to a bare Success or Failure.
 */
package tesla.auth

import app.network2.CompletableNetworkResult
import javax.inject.Inject
import app.repo2.TeslaVendorRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import kotlinx.coroutines.withContext

class PostTeslaAuthUrlUseCase @Inject constructor(
    private val teslaVendorRepo: TeslaVendorRepo,
) : UseCase<PostTeslaAuthUrlUseCase.Input, PostTeslaAuthUrlUseCase.Result> {
    sealed class Result {
        object Failure : Result()
        object Success : Result()
    }

    /**
     * Bundles both values because the use case receives a single input argument alongside the
     * dispatchers.
     */
    data class Input(
        val carId: String,
        val url: String
    )

    override suspend operator fun invoke(
        input: Input,
        dispatchers: CoroutineDispatchers
    ): Result =
        withContext(dispatchers.io) {
            /**
             * Runs on dispatchers.io through the enclosing withContext, and invoke returns only
             * after this call completes.
             */
            val dataResult = teslaVendorRepo.postAuthUrl(input.carId, input.url)
            /**
             * Only a result equal to CompletableNetworkResult.Success counts as success. Every other result
             * maps to Failure and carries no error detail.
             */
            if (dataResult == CompletableNetworkResult.Success) {
                Result.Success
            } else {
                Result.Failure
            }
        }
}
