package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat

/**
 * Drives the CSAT rating screen. start finds the rating target and its agent, using the target
 * itself, the locally cached call or chat, or a network fetch. showProgress sets the star rating
 * and showPhotoUrl stores the feedback. showPhotoTaken submits at most once at a time, guarded by
 * ratingSent, and updateView picks which screen the view shows from rating, feedback setting and
 * ratingSent.
 */
class RatingPresenter(
        val localRepository: LocalRepository,
        val apiManager: ApiManager,
        val view: CsatRatingView
) : PhotoView {
    /**
     * Stays null until resolved by start or, asynchronously, by AgentLoadCallback.
     */
    var agent: Agent? = null
    var ratingTarget: ConfigResponse? = null
    /**
     * 0 means no selection; only 1 to 5 is submitted.
     */
    var rating: Int = 0
    var feedback: String? = null
    /**
     * Set before submission and reset only on transport failure, so repeated submit calls are
     * ignored while a request is pending or after any HTTP response.
     */
    var ratingSent: Boolean = false

    override fun start() {
        // When rating is not possible, the stored rating state is cleared and the view closed
        // instead of being shown.
        if (localRepository.rateRepository.isRatePossible) {
            val rateRepository = localRepository.rateRepository
            ratingTarget = rateRepository.ratingTarget

            // Inside apply, bare agent and virtualAgent resolve to the target's properties, so the
            // presenter's field must be written through this@RatingPresenter.
            ratingTarget?.apply {
                if (agent != null) {
                    this@RatingPresenter.agent = agent
                } else if (virtualAgent != null) {
                    this@RatingPresenter.agent = virtualAgent
                } else {
                    // Any target that is not a Call is handled as a chat.
                    if (this is Call) {
                        val callId = this.id
                        val call = localRepository.call
                        // The cached call is reused only if its id matches the target and its
                        // agent is known; otherwise the call is fetched.
                        if (call != null && call.id == callId && call.agent != null) {
                            this@RatingPresenter.agent = call.agent
                            localRepository.rateRepository
                                    .saveCallRating(call, true)
                        } else {
                            // Fetched asynchronously; the agent is bound to the view later by the
                            // callback, so updateView below may first run with agent null.
                            val callback = AgentLoadCallback<ConfigResponse>()
                            apiManager.getCall(callId, callback as TaskCallback<Call>)
                        }
                    } else {
                        val chatId = this.id
                        val chat = localRepository.chat
                        if (chat != null && chat.id == chatId && chat.agent != null) {
                            this@RatingPresenter.agent = chat.agent
                            localRepository.rateRepository.savePossibleChat(chat, true)
                        } else {
                            val callback = AgentLoadCallback<ConfigResponse>()
                            // "{chatId}" in the path is filled from chatId by param.
                            val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                                                              "chats/{chatId}",
                                                              HttpMethod.Get)
                                    .param("chatId", chatId)
                                    .build()
                            apiManager.apiRunner.enqueue(request, Chat::class.java,
                                                         HttpTaskCallbackAdapter(callback as TaskCallback<Chat>))
                        }
                    }
                }
            }
            // Runs right after the branch above, before any asynchronous agent load completes.
            updateView()
        } else {
            localRepository.rateRepository.clearRatingState()
            if (view.isEnabled) view.close()
        }
    }

    /**
     * Re-renders only when the rating changes and a target is known.
     */
    override fun showProgress(rating: Int) {
        if (this.rating != rating) {
            this.rating = rating
            if (ratingTarget != null) updateView()
        }
    }

    override fun showPhotoTaken() {
        if (ratingSent) {
            return
        }
        // When the view is enabled, its selected rating replaces the stored one, so a value set
        // through showProgress can be overridden here.
        if (view.isEnabled) {
            rating = view.getSelectedRating()
        }
        // Out-of-range values, for example the initial 0, only re-render; no request is sent.
        if (rating < 1 || rating > 5) {
            updateView()
        } else {
            // Set before the request so that a second call returns early at the top.
            ratingSent = true
            if (view.isEnabled) view.setSubmitLoading(ratingSent)

            ratingTarget?.let { target ->
                apiManager.rateCommunication(
                        target.urlPath,
                        target.id,
                        RatingRequest(rating, feedback),
                        RatingSubmitCallback(target, this)
                )
            }
        }
    }

    override fun showPhotoUrl(feedback: String) {
        this.feedback = feedback
        // Only the text length goes to the view, to update the feedback limit display.
        if (view.isEnabled) view.updateFeedbackLimit(feedback.length)
    }

    /**
     * Screen choice: rating below 1 shows the rated-agent view; otherwise feedbackEnabled true
     * shows the feedback view, else the sharable view. For example, rating 4 with feedback enabled
     * shows the feedback view.
     */
    fun updateView() {
        if (!view.isEnabled) return
        if (rating < 1) {
            view.showRatedAgent(agent, rating)
        } else if (ratingTarget?.csatSetting?.feedbackEnabled == true) {
            view.showFeedbackView(agent, rating, feedback, ratingSent)
        } else {
            view.showSharableView(agent, rating, ratingSent)
        }
    }

    inner class AgentLoadCallback<T: ConfigResponse> : TaskCallback<Any> {

        /**
         * A non-Call result is cast to Chat, so any other ConfigResponse type throws here. The
         * agent is then bound to the view without calling updateView.
         */
        override fun onTaskSuccess(result: Any?) {
            val loadedResult = result as ConfigResponse
            when (loadedResult) {
                is Call -> localRepository.rateRepository.saveCallRating(loadedResult, true)
                else -> {
                    localRepository.rateRepository.savePossibleChat(loadedResult as Chat, true)
                }
            }
            this@RatingPresenter.agent = loadedResult.agent
            if (this@RatingPresenter.view.isEnabled) {
                this@RatingPresenter.view.bindAgent(agent)
            }
        }

        override fun onTaskFailure() {
            // On failure only a warning is logged; agent stays as it was.
            Logger.warning("Failed to get agent for rating")
        }

    }

    /**
     * Treats any HTTP response, whatever its status, as completion. It stops the loading state,
     * clears the stored rating state and shows the success dialog, leaving ratingSent true.
     */
    class RatingSubmitCallback(
            val ratingTarget: ConfigResponse,
            val presenter: RatingPresenter) : HttpCallback<RatingResponse> {

        override fun onResponse(request: HttpRequest,
                                response: HttpResponse<RatingResponse>) {
            val statusCode = response.statusCode

            if (statusCode == 200) {
                Logger.info("Rate send success [%s %d]",
                                 ratingTarget.urlPath,
                                 ratingTarget.id
                )
            } else {
                Logger.warning(
                        "Rate send error with code %d [%s %d]",
                        statusCode,
                        ratingTarget.urlPath,
                        ratingTarget.id
                )
            }
            if (presenter.view.isEnabled) {
                presenter.view.setSubmitLoading(false)
            }
            presenter.localRepository
                    .rateRepository
                    .clearRatingState()
            if (presenter.view.isEnabled) {
                presenter.view.showSuccessDialog()
            }
        }

        /**
         * A transport failure re-enables submission by resetting ratingSent. The current rating
         * and feedback are saved to preferences and the retry dialog is shown.
         */
        override fun onFailure(request: HttpRequest, e: Throwable) {
            Logger.error(e,
                          "Rate send error [%s %d]",
                          ratingTarget.urlPath,
                          ratingTarget.id
            )

            if (presenter.view.isEnabled) {
                presenter.view.setSubmitLoading(false)
            }
            presenter.ratingSent = false
            // Save rating state
            presenter.localRepository
                    .rateRepository.preferences.edit()
                    .putInt("co.lorbemex.android.rate.rating", presenter.rating)
                    .apply()
            // feedback may be null, in which case null is written for this key.
            presenter.localRepository
                    .rateRepository.preferences.edit()
                    .putString("co.lorbemex.android.rate.feedback", presenter.feedback)
                    .apply()
            if (presenter.view.isEnabled) {
                presenter.view.showRetryDialog()
            }
        }

    }
}
