/*
 * Runs a two-step account-merge flow for the signed-in user on the IO dispatcher. create asks the
 * repository to open a merge request, passing the user id and a deep link as return URL, and sorts
 * the answer into an email or driver-licence collision. merge takes the IxneVoResponse carried by
 * those collision results and sends or resends the confirmation emails. Each step turns its
 * NetworkResult into its own sealed result type, so the caller must run create before merge.
 */
package app.domain

import javax.inject.Inject

import com.raltatia.api_getaround.model.request.IxneVoActionRequest
import com.raltatia.api_getaround.model.request.IxneVoCreateRequest
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.core.network.error.SwaggerError
import core.repo.user.IxneVoRepo
import app.network2.NetworkResult
import app.network2.UserSession
import app.common.CoroutineDispatchers
import ixnevo.IxneVoDeepLink
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; the user id is read from the session each time create runs.
 */
class IxneVoUseCase @Inject constructor(
    private val userProvider: UserSession,
    private val ixneVoRepo: IxneVoRepo,
    private val ixneVoLinkProvider: IxneVoDeepLink,
    private val dispatchers: CoroutineDispatchers,
) {

    suspend fun create() = withContext(dispatchers.io) {
        // create needs a signed-in user, because a null userId throws a NullPointerException here
        // before any request is sent.
        val userId = userProvider.userId!!
        val authEncodedLink = ixneVoLinkProvider.buildMergeRequestLink()
        val createRequest = IxneVoCreateRequest(
            requestorId = userId,
            returnUrl = authEncodedLink
        )

        when (val result = ixneVoRepo.createMerge(createRequest)) {
            is NetworkResult.Success -> {
                // A Success with a null body throws here rather than mapping to a result.
                val mergeResponse = result.value!!
                // A type string that matches no MergeTypeEnum constant, and any other defined
                // constant, reaches UnknownMergeType.
                when (MergeTypeEnum.values().firstOrNull { it.name == mergeResponse.type }) {
                    MergeTypeEnum.EMAIL -> CreateResult.EmailCollision(
                        email = mergeResponse.email,
                        response = mergeResponse,
                    )
                    // The licence number falls back to "N/A" when the requestor has no
                    // driver_license or its number is null; the email comes from the response, not
                    // the session.
                    MergeTypeEnum.DRIVER_LICENSE -> CreateResult.DriverLicenseCollision(
                        email = mergeResponse.email,
                        driverLicense = mergeResponse.requestor.driver_license?.number ?: "N/A",
                        response = mergeResponse,
                    )
                    else -> {
                        CreateResult.UnknownMergeType
                    }
                }
            }
            is NetworkResult.Error -> {
               // The server's SwaggerError is passed through unchanged so the caller can read it.
               CreateResult.GetaroundError(result.error)
            }
            is NetworkResult.UnknownError -> {
                // The throwable's message can be null, which is why Error.msg is nullable.
                CreateResult.Error(result.throwable.message)
            }
            NetworkResult.Loading -> CreateResult.Error("No network")
            else -> {
                // NetworkResult subtypes not listed above, such as AuthError, end up as Idle
                // instead of an error.
                CreateResult.Idle
            }
        }
    }

    /**
     * mergeResponse should be the response held by an EmailCollision or DriverLicenseCollision
     * from create.
     */
    suspend fun merge(mergeResponse: IxneVoResponse) = withContext(dispatchers.io) {
        // resend the emails if they were already sent, otherwise send the first set
        val actionType = if (MergeActionTypeEnum.valueOf(mergeResponse.status) == MergeActionTypeEnum.EMAIL_SENT) {
            MergeActionTypeEnum.REQUESTED_RESEND_EMAIL
        } else {
            MergeActionTypeEnum.CONFIRMED_SEND_EMAIL
        }

        // Only the requestor's id is sent as an eligible user.
        val requestElligibleUserIds = listOf(mergeResponse.requestor.id)
        val mergeActionReq = IxneVoActionRequest(
            actionType = actionType.name,
            userIds = requestElligibleUserIds,
        )

        // The response id selects which merge request the action applies to.
        val result = ixneVoRepo.mergeAction(
            request = mergeActionReq,
            id = mergeResponse.id
        )

        // There is no else branch, so this when must stay exhaustive over NetworkResult. A new
        // subtype stops this from compiling until it is handled.
        when (result) {
            is NetworkResult.Success -> {
                // An action name that matches no constant makes valueOf throw, so UnknownAction is
                // reached only by defined constants not listed below.
                when (MergeActionTypeEnum.valueOf(result.value!!.actionType)) {
                    // handle resending emails as well as sending first batch
                    MergeActionTypeEnum.EMAIL_SENT, MergeActionTypeEnum.CONFIRMED_SEND_EMAIL, MergeActionTypeEnum.REQUESTED_RESEND_EMAIL -> {
                        // EmailSent carries the original create response rather than the action
                        // response, so the caller can pass it to merge again to resend.
                        MergeResult.EmailSent(
                            response = mergeResponse,
                        )
                    }
                    MergeActionTypeEnum.USERS_MERGED -> {
                        MergeResult.UsersMerged
                    }
                    else -> MergeResult.UnknownAction
                }
            }

            is NetworkResult.AuthError -> {
                MergeResult.NotAuthorized
            }

            NetworkResult.Loading -> {
                MergeResult.NoNetwork
            }

            is NetworkResult.Error -> {
                MergeResult.GetaroundError(result.error)
            }
            is NetworkResult.UnknownError -> {
                MergeResult.Error(result.throwable.message)
            }
        }
    }




    /**
     * Outcomes of create: two collision kinds carrying the response, two error kinds, and two
     * fallbacks.
     */
    sealed class CreateResult {
            data class EmailCollision(
                val email: String,
                val response: IxneVoResponse
            ): CreateResult()

            data class DriverLicenseCollision(
                val email: String,
                val driverLicense: String,
                val response: IxneVoResponse,
            ): CreateResult()

            data class GetaroundError(
                val swaggerError: SwaggerError
            ): CreateResult()

            data class Error(
                val msg: String?
            ): CreateResult()

            object UnknownMergeType: CreateResult()
            object Idle: CreateResult()
    }

    /**
     * Outcomes of merge; each NetworkResult subtype maps to one of these.
     */
    sealed class MergeResult {
        data class EmailSent(
            val response: IxneVoResponse,
        ): MergeResult()

        data class GetaroundError(
            val swaggerError: SwaggerError
        ): MergeResult()

        data class Error(
            val msg: String?
        ): MergeResult()

        object UsersMerged: MergeResult()
        /**
         * Produced when the repository reports Loading.
         */
        object NoNetwork: MergeResult()
        object UnknownAction: MergeResult()

        /**
         * Produced only for an AuthError from mergeAction.
         */
        object NotAuthorized: MergeResult()

    }
}
