/*
 * Drives the account-merge flow for the signed-in user. resendEmail asks the merge service to
 * resend the merge email, and verifyMergeComplete waits until the merge record reports a merged
 * status. It then refreshes the user profile and emits a final status that combines the profile
 * with the merge record. Repository calls run on the IO dispatcher, and resendEmail needs a user
 * id in the session.
 */
package app.domain

import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isMergeRequired
import com.raltatia.api_getaround.model.request.IxneVoActionRequest
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeStatusEnum
import com.raltatia.core.network.error.SwaggerError
import app.network2.NetworkResult
import app.network2.UserSession
import core.repo.user.IxneVoRepo
import core.repo.user.UserRepo
import app.common.CoroutineDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class SendMergeEmailUseCase(
    private val userProvider: UserSession,
    private val ixneVoRepo: IxneVoRepo,
    private val userRepo: UserRepo,
    private val dispatchers: CoroutineDispatchers
) {

    companion object {}

    suspend fun resendEmail(mergeId: String): SendEmailResult {
        return withContext(dispatchers.io()) {
            // The request lists only the current user; a null session user id throws before any
            // network call is made.
            val ixneVoActionRequest = IxneVoActionRequest(
                actionType = MergeActionTypeEnum.REQUESTED_RESEND_EMAIL.name,
                userIds = listOf(userProvider.userId!!)
            )
            // Each NetworkResult variant maps to its own SendEmailResult, so callers can tell an
            // API error body (GetaroundError) from a thrown failure (Error) or an auth failure.
            when (val result = ixneVoRepo.mergeAction(ixneVoActionRequest, mergeId)) {
                is NetworkResult.Success -> {
                    SendEmailResult.Success
                }
                is NetworkResult.UnknownError -> {
                    SendEmailResult.Error(result.throwable)
                }
                is NetworkResult.Error -> {
                    SendEmailResult.GetaroundError(result.error)
                }
                is NetworkResult.AuthError -> {
                    SendEmailResult.Unauthorized
                }
                NetworkResult.Loading -> {
                    SendEmailResult.NetworkError
                }
            }
        }
    }

    // Polls the merge every 5 seconds until it is merged, then emits the resulting status
    suspend fun verifyMergeComplete(mergeId: String): Flow<MergeStatusResult> = flow {
        var mergeResult = ixneVoRepo.get(mergeId)
        // Loops while the fetch failed or the status is not a merged one. Failures are simply
        // retried after the delay, so the flow never emits or ends until a merged status arrives.
        while (mergeResult !is NetworkResult.Success<IxneVoResponse> || !MergeStatusEnum.isStatusMerged(mergeResult.value!!.status)) {
            delay(5000)
            mergeResult = ixneVoRepo.get(mergeId)
        }
        // The profile is fetched only after the merge record shows a merged status, and it is
        // fetched once with no retry.
        val user = userRepo.me()
        when (user) {
            is NetworkResult.Success -> {
                emit(MergeStatusResult.Status(computeMergeStatus(user.value!!, mergeResult.value!!)))
            }
            else -> {
                // If the profile fetch fails, the merge record's status string is used as is;
                // valueOf throws IllegalArgumentException if that string names no MergeStatusEnum
                // constant.
                emit(MergeStatusResult.Status(MergeStatusEnum.valueOf(mergeResult.value!!.status)))
            }
        }
    }.flowOn(dispatchers.io())

    /**
     * Check order matters: an ACTIVE user gives USERS_MERGED whatever the record says, a user
     * needing a merge gives NEW_MERGE_REQUIRED, and only otherwise is the record's status used.
     */
    private fun computeMergeStatus(user: User, ixneVoResponse: IxneVoResponse): MergeStatusEnum {
        return when {
            user.status == User.Status.ACTIVE.name -> {
                MergeStatusEnum.USERS_MERGED
            }
            user.isMergeRequired() -> {
                MergeStatusEnum.NEW_MERGE_REQUIRED
            }
            else -> {
                MergeStatusEnum.valueOf(ixneVoResponse.status)
            }
        }
    }

    /**
     * Success, Unauthorized and NetworkError carry no data and are singletons; only the two error
     * cases carry a cause.
     */
    sealed class SendEmailResult {
        object Success : SendEmailResult()
        data class Error(val throwable: Throwable?) : SendEmailResult()
        data class GetaroundError(val error: SwaggerError) : SendEmailResult()
        object Unauthorized : SendEmailResult()
        object NetworkError : SendEmailResult()
    }

    /**
     * Wraps the final status so the flow's element type has room for more result kinds.
     */
    sealed class MergeStatusResult {
        data class Status(val status: MergeStatusEnum) : MergeStatusResult()
    }
}
