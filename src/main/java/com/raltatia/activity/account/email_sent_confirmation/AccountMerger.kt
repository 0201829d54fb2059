package com.raltatia.activity.account.email_sent_confirmation

import javax.inject.Inject
import account2.MergeFlowController
import app.di2.SessionManager
import app.network2.AuthCallback
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import app.repo2.UserRepo
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeStatusEnum
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError

/**
 * Provides a wrapper around the functions necessary to consume a merge credential and poll the user
 * for its merge status.
 *
 * @param connector
 * [SessionManager] used to determine whether this user will need to re-merge or not
 *
 * @param mergeAccountConnector
 * [MergeFlowController] used to consume the merge credential
 *
 * @param repository
 * [UserRepo] used to get the current information for a user
 *
 * @suppress
 */
class AccountMerger @Inject constructor(
    val connector: SessionManager,
    private val mergeAccountConnector: MergeFlowController,
    val repository: UserRepo
) {
    /**
     * @param umrId
     * User Merge Request ID
     *
     * @param callback
     * Callback used to deliver the merge status for the current user
     */
    fun checkMergeStatus(
        umrId: String,
        callback: SwaggerCallback<MergeStatusEnum>
    ) {
        // The token is read once and reused for the merge lookup and for the follow-up user fetch.
        val userToken = connector.getUserToken()
        repository.getMerge(userToken, umrId, object : SwaggerCallback<IxneVoApi.MergeResponse> {
            override fun success(mergeResponse: IxneVoApi.MergeResponse?) {
                // Only a merged status leads to fetching the current user and switching to them.
                // Any other status goes straight to the callback.
                if (MergeStatusEnum.isStatusMerged(mergeResponse!!.status)) {
                    repository.getMe(userToken, object : SwaggerCallback<com.raltatia.api_getaround.model.User> {
                        override fun success(userResponse: com.raltatia.api_getaround.model.User?) {
                            connector.switchUser(
                                userResponse!!.id,
                                object : RetrofitCallback<SmallUser> {
                                    override fun success(smallUser: SmallUser?) {
                                        // After switching, an ACTIVE user (compared
                                        // case-insensitively with the enum name) counts as merged.
                                        // Otherwise requiresMerge decides whether a new merge is
                                        // needed. If neither applies, the server status is
                                        // reported as is.
                                        if (userResponse.status.equals(User.Status.ACTIVE.name, ignoreCase = true)) {
                                            callback.success(MergeStatusEnum.USERS_MERGED)
                                        } else if (connector.requiresMerge(userResponse)) {
                                            callback.success(MergeStatusEnum.NEW_MERGE_REQUIRED)
                                        } else {
                                            // The status is uppercased before valueOf, so
                                            // "expired" maps to EXPIRED. valueOf throws
                                            // IllegalArgumentException when the status names no
                                            // MergeStatusEnum constant.
                                            callback.success(MergeStatusEnum.valueOf(mergeResponse.status.uppercase()))
                                        }
                                    }

                                    override fun failure(error: RetrofitError) {
                                        // The RetrofitError becomes a plain Exception carrying
                                        // only its message, and allow401s is false on this path.
                                        callback.failure(Exception(error?.message), false)
                                    }
                                })
                        }

                        override fun error(error: SwaggerError?) {
                            callback.error(error)
                        }

                        override fun failure(t: Throwable, allow401s: Boolean) {
                            callback.failure(t, allow401s)
                        }
                    })
                } else {
                    // The uppercase and valueOf rule described for the merged branch applies here
                    // too.
                    callback.success(MergeStatusEnum.valueOf(mergeResponse.status.uppercase()))
                }
            }

            override fun error(error: SwaggerError?) {
                callback.error(error)
            }

            override fun failure(t: Throwable, allow401s: Boolean) {
                callback.failure(t, allow401s)
            }
        })
    }

    /**
     * Fetches the possible [MergeAction] that can be applied to the merge request.
     *
     * @param callback
     * The execution callback to provide results to.
     */
    fun fetchMergeAction(callback: AuthCallback<MergeAction>) {
        // Exceptions thrown synchronously by performMergeAction also reach the caller through
        // callback.failure, with allow401s false.
        try {
            mergeAccountConnector.performMergeAction(callback)
        } catch (e: Exception) {
            callback.failure(e, false)
        }
    }
}
