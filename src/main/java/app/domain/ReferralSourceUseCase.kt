/*
 * Fetches the referral source list and returns null when the fetch does not succeed. Each failure
 * is also sent to the crash reporter as an exception, so callers only need a null check.
 */
package app.domain

import app.crashreport.CrashReporter
import app.network2.NetworkResult
import app.repo2.ReferralSourceRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import com.raltatia.api_getaround.model.ReferralSource
import javax.inject.Inject

class ReferralSourceUseCase @Inject constructor(private val repo: ReferralSourceRepo) : UseCase<Unit, List<ReferralSource>?> {
    override suspend fun invoke(input: Unit, dispatcher: CoroutineDispatchers): List<ReferralSource>? {
        return when (val result = repo.getReferralSource()) {
            is NetworkResult.Success -> {
                // A success whose body is null also yields null, but unlike a failure it is not
                // reported.
                result.value?.items
            }
            else -> {
                CrashReporter.logException(IllegalStateException("Failed to get referral sources"))
                null
            }
        }
    }
}
