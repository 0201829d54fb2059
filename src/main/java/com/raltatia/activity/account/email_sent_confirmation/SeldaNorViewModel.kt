/*
 * Tracks the status of an account merge for a screen. The mergeStatus LiveData starts as
 * Success(PENDING). submitMerge checks the merge status for the id in mergeResponse: it posts
 * Loading first, then the result from the callback. requestMergeAction fetches a merge action; on
 * error it logs the message and forwards it to the user through connector.connector, and an
 * unauthorized reply starts submitMerge. mergeResponse has to be set before either path reaches
 * submitMerge, or only an error is posted.
 */
package com.raltatia.activity.account.email_sent_confirmation

import javax.inject.Inject
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network2.AuthCallback
import app.network2.SwaggerCallback
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeStatusEnum
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.network.model.GASingleResult
import logging.AppLogger

class SeldaNorViewModel @Inject constructor(
    val connector: AccountMerger
) : ViewModel() {

    /**
     * Its id is the value passed to checkMergeStatus; while it is null, submitMerge makes no
     * request.
     */
    var mergeResponse: IxneVoApi.MergeResponse? = null
    var analyticsEvent: AuthAnalytics.AuthSource? = null
    var isLoading: Boolean = false

    /**
     * Observers see PENDING before any request runs. postValue lets the network callbacks below
     * update the value from any thread, and delivery then happens on the main thread.
     */
    val mergeStatus = MutableLiveData<GASingleResult<MergeStatusEnum>>().apply {
        this.postValue(
            GASingleResult.Success(
                MergeStatusEnum.PENDING
            )
        )
    }

    /**
     * Every callback in submitMerge calls this before it posts its result.
     */
    fun stopLoading() {
        isLoading = false
    }

    fun submitMerge() {
        mergeResponse?.also {
            // Loading is posted before the request starts, so observers can show progress until
            // one of the callbacks replaces it.
            mergeStatus.postValue(GASingleResult.Loading())
            connector.checkMergeStatus(
                umrId = it.id,
                callback = object : SwaggerCallback<MergeStatusEnum> {
                    override fun success(response: MergeStatusEnum?) {
                        stopLoading()
                        mergeStatus.postValue(GASingleResult.Success(response!!))
                    }

                    override fun error(e: SwaggerError?) {
                        stopLoading()
                        mergeStatus.postValue(GASingleResult.Error(e!!.message))
                    }

                    // The timeout flag is not read here; both timeouts and other thrown errors are
                    // reported through the throwable's localized message.
                    override fun failure(t: Throwable, timeout: Boolean) {
                        stopLoading()
                        mergeStatus.postValue(GASingleResult.Error(t.localizedMessage))
                    }
                }
            )
        } ?: run {
            // Reached only when mergeResponse is null.
            mergeStatus.postValue(GASingleResult.Error("Generic error"))
        }
    }

    /**
     * A successful MergeAction leaves all state unchanged. Error and failure replies log a message
     * and send it to the user, and onUnauthorized falls through to submitMerge.
     */
    fun requestMergeAction() {
        connector.fetchMergeAction(object : AuthCallback<MergeAction> {
            override fun success(response: MergeAction?) {

            }

            override fun error(e: SwaggerError?) {
                AppLogger.logError(e?.message)
                // When e is null, a null message is logged and posted.
                connector.connector.postUserEvent(e?.message)
            }

            override fun onUnauthorized() {
                submitMerge()
            }

            override fun failure(t: Throwable, timeout: Boolean) {
                AppLogger.logError(t.localizedMessage)
                connector.connector.postUserEvent("Resend email failed.")
            }
        })
    }
}
