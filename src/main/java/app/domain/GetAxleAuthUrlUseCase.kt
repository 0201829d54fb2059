/*
 * Asks the repository for an authorization URL for the given input on the IO dispatcher, and
 * reduces the network result to one of two outcomes: Success carrying the auth_uri, or Failure.
 */
package app.domain

import app.repo2.AxleRepo
import app.network2.NetworkResult
import kotlinx.coroutines.withContext
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import javax.inject.Inject

class GetAxleAuthUrlUseCase @Inject constructor(private val axleRepo: AxleRepo) : UseCase<String, GetAxleAuthUrlUseCase.AxleAuthResult> {
    sealed class AxleAuthResult {
        data class Success(val url: String) : AxleAuthResult()
        object Failure : AxleAuthResult()
    }

    override suspend fun invoke(input: String, dispatchers: CoroutineDispatchers): AxleAuthResult = withContext(dispatchers.io()) {
        val result = axleRepo.getAuthUrl(input)
        if (result is NetworkResult.Success) {
            val authUri = result.value?.auth_uri
            // A successful call with a null body or a null auth_uri still maps to Failure, so
            // callers never get a Success without a URL.
            if (authUri != null) AxleAuthResult.Success(authUri) else AxleAuthResult.Failure
        } else {
            AxleAuthResult.Failure
        }
    }
}
