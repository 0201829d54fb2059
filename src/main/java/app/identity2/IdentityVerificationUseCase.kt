/*
 * Turns the current user's record from the user repository into a VerificationStatus in three
 * ways: once after an optional wait, by polling until the status leaves a known starting value, or
 * after patching a status reason onto the signed-in user. Each path runs on the IO dispatcher, and
 * any non-success network result becomes ERROR.
 */
package app.identity2

import app.common.CoroutineDispatchers
import app.network2.NetworkResult
import app.network2.UserSession
import com.raltatia.api_getaround.model.User
import core.repo.user.UserRepo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import javax.inject.Inject

class IdentityVerificationUseCase @Inject constructor(
        private val userRepo: UserRepo,
        private val userProvider: UserSession,
        private val dispatchers: CoroutineDispatchers
) {
    /**
     * Emits one status per request and ends right after the first status that differs from
     * startingStatus, so a failed call yields ERROR and stops polling unless the start was ERROR
     * too.
     */
    suspend fun fetchStatus(delayInMillis: Long, startingStatus: VerificationStatus): Flow<VerificationStatus> = flow {
        while (true) {
            // A delayInMillis of 90000 asks for the full field set, while 5000 asks only for the
            // short set.
            val fields = if (delayInMillis > POLL_DELAY_MS) CHECK_ALL_FIELDS else CHECK_EXACT_FIELDS
            val response = userRepo.me(fields)
            val status = (response as? NetworkResult.Success)?.value?.let { VerificationStatus.fromUser(it) } ?: VerificationStatus.ERROR
            emit(status)
            if (startingStatus != status) break
            delay(delayInMillis)
        }
    }.flowOn(dispatchers.io)

    suspend fun getStatusWithDelay(delayInMillis: Long = 0): VerificationStatus = withContext(dispatchers.io) {
        // Zero skips the wait, so the default call is a single immediate fetch.
        if (delayInMillis != 0L) delay(delayInMillis)
        val fields = if (delayInMillis > POLL_DELAY_MS) CHECK_ALL_FIELDS else CHECK_EXACT_FIELDS
        val response = userRepo.me(fields)
        (response as? NetworkResult.Success)?.value?.let { VerificationStatus.fromUser(it) } ?: VerificationStatus.ERROR
    }

    suspend fun updateStatus(reason: User.StatusReason): VerificationStatus = withContext(dispatchers.io) {
        // With no signed-in user, no request is sent and ERROR is returned.
        userProvider.user?.run {
            val requestObject = User.create(
                id = id,
                statusReasons = listOf(reason.description)
            )
            val response = userRepo.patch(requestObject, CHECK_EXACT_FIELDS)
            (response as? NetworkResult.Success)?.value?.let { VerificationStatus.fromUser(it) } ?: VerificationStatus.ERROR
        } ?: VerificationStatus.ERROR
    }

    companion object {
        private const val CHECK_ALL_FIELDS = "id,name,created_at,photo,roles,uses,email,email_verified,status,status_reasons,tos_accepted,driver_license,phone_number,driver_license,online_identifications{*}"
        private const val CHECK_EXACT_FIELDS = "id,name,photo,status,status_reasons"
        // Above this delay the full user field set is requested
        private const val POLL_DELAY_MS = 60000L
    }
}
