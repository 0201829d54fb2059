/*
 * Holds the state of a renter's trip-feedback screen as read-only LiveData that the view observes,
 * each backed by a private mutable copy that only this class writes. The screen starts from
 * restoreState and moves to the feedback page when a rating is picked. It tracks the chosen
 * reasons, and submit is enabled only while at least one is selected. submitFeedback checks the
 * reasons and trip id, then sends the feedback through TripFeedbackSubmitter and reports the
 * outcome through result, keeping the subscription in compositeDisposable until onCleared.
 */
package feedback

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackPrivateMessageDataModel
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.FeedbackRatingViewDataModel
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.model.FeedbackViewStateModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import app.common.Event
import app.crashreport.CrashReporter
import app.analytics2.TripFeedbackAnalytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.AppLogger
import app.feedback.FeedbackType
import app.feedback.Rating
import app.feedback3.TripFeedbackSubmitter

class FeedbackViewModel(private val tripInfo: FeedbackTripInfo,
                        private val tripFeedbackUseCase: TripFeedbackSubmitter,
                        private val instrumentation: TripFeedbackAnalytics,
                        private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    /**
     * Which page of the flow is shown; written by restoreState and onRatingSelected.
     */
    private val _viewState = MutableLiveData<FeedbackViewStateModel>()
    val viewState: LiveData<FeedbackViewStateModel>
        get() = _viewState

    private val _submitEnabled = MutableLiveData<Boolean>()
    val submitEnabled: LiveData<Boolean>
        get() = _submitEnabled

    private val _ratingViewData = MutableLiveData<FeedbackRatingViewDataModel>()
    val ratingViewData: LiveData<FeedbackRatingViewDataModel>
        get() = _ratingViewData

    private val _rating = MutableLiveData<FeedbackRatingDataModel>()
    val rating: LiveData<FeedbackRatingDataModel>
        get() = _rating

    private val _selectedReasons = MutableLiveData<List<TripFeedbackReason>>()
    val selectedReasons: LiveData<List<TripFeedbackReason>>
        get() = _selectedReasons

    private val _getaroundMessage = MutableLiveData<FeedbackPrivateMessageDataModel>()
    val getaroundMessage: LiveData<FeedbackPrivateMessageDataModel>
        get() = _getaroundMessage

    private val _ownerMessage = MutableLiveData<FeedbackPrivateMessageDataModel>()
    val ownerMessage: LiveData<FeedbackPrivateMessageDataModel>
        get() = _ownerMessage

    private val _titleRes = MutableLiveData<Int>()
    val titleRes: LiveData<Int>
        get() = _titleRes

    private val _hintColor = MutableLiveData<Int>()
    val hintColor: LiveData<Int>
        get() = _hintColor

    private val _strokeColor = MutableLiveData<Int>()
    val strokeColor: LiveData<Int>
        get() = _strokeColor

    private val _result = MutableLiveData<Event<Result<Unit>>>()
    val result: LiveData<Event<Result<Unit>>>
        get() = _result

    /**
     * With no saved bundle the flow starts on the ENTRY page; otherwise the page saved under the
     * key is restored, and if the key is absent getParcelable returns null, which observers then
     * receive.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        _viewState.value = if (savedInstanceState == null) {
            FeedbackViewStateModel(FeedbackType.ENTRY)
        } else {
            savedInstanceState.getParcelable("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_FEEDBACK_PAGE")
        }
    }

    /**
     * Positions 0 and 1 both map to TERRIBLE and anything outside 0..5 is ignored; for example,
     * position 3 gives AVERAGE and moves the view state to the FEEDBACK page with a renter rating
     * model.
     */
    fun onRatingSelected(position: Int) {
        val rating: Rating? = when (position) {
            0, 1 -> Rating.TERRIBLE
            2 -> Rating.POOR
            3 -> Rating.AVERAGE
            4 -> Rating.GOOD
            5 -> Rating.AWESOME
            else -> null
        }
        rating?.let {
            _viewState.value = FeedbackViewStateModel(FeedbackType.FEEDBACK, FeedbackRatingDataModel.forRenter(rating))
            _hintColor.value = R.color.feedback_hint_color
        }
    }

    /**
     * Uses the same position mapping as onRatingSelected but only resets the form: no reasons are
     * selected, so submit starts disabled, and the title is the awesome one only for position 5.
     */
    fun setInitialRating(position: Int) {

        val rating: FeedbackRatingDataModel? = when (position) {
            0, 1 -> FeedbackRatingDataModel.forRenter(Rating.TERRIBLE)
            2 -> FeedbackRatingDataModel.forRenter(Rating.POOR)
            3 -> FeedbackRatingDataModel.forRenter(Rating.AVERAGE)
            4 -> FeedbackRatingDataModel.forRenter(Rating.GOOD)
            5 -> FeedbackRatingDataModel.forRenter(Rating.AWESOME)
            else -> null
        }
        rating?.let {
            _submitEnabled.value = false
            _selectedReasons.value = emptyList()
            _rating.value = rating
            _ratingViewData.value = FeedbackRatingViewDataModel(rating, emptyList(), null)
            _titleRes.value = if (position == 5) R.string.feedback_awesome_with_car else R.string.feedback_issues_with_car
        }
    }

    fun toggleReason(reason: TripFeedbackReason, checked: Boolean) {
        // A copy is edited and stored back so observers get a new list instance; a missing value
        // starts from an empty list.
        val reasons = _selectedReasons.value?.toMutableList() ?: mutableListOf()
        if (checked) {
            // Checking a reason twice adds it once. Example: with [A], unchecking A leaves [] and
            // disables submit, while checking B gives [A, B] and enables it.
            if (!reasons.contains(reason)) {
                reasons.add(reason)
            }
        } else {
            reasons.remove(reason)
        }
        _submitEnabled.value = reasons.isNotEmpty()
        _selectedReasons.value = reasons
        // Sets the normal colours again, which clears the red warning that submitFeedback sets
        // when it is called with no reasons.
        _strokeColor.value = R.color.chip_feedback_stroke
        _hintColor.value = R.color.feedback_hint_color
    }

    fun setRating(ratingDataModel: FeedbackRatingDataModel, selectedFeedbackReasons: List<TripFeedbackReason>, getaroundMessage: String?) {
        _ratingViewData.value = FeedbackRatingViewDataModel(ratingDataModel, selectedFeedbackReasons, getaroundMessage)
        // The title is derived from ratingState here, while setInitialRating derives it from the
        // position; both give the awesome title only for AWESOME.
        _titleRes.value = if (ratingDataModel.ratingState == Rating.AWESOME) R.string.feedback_awesome_with_car else R.string.feedback_issues_with_car
    }

    fun setOwnerMessage(message: String?, isExpanded: Boolean?) {
        // A missing masked owner name becomes an empty string, and a null expanded flag means
        // collapsed.
        _ownerMessage.value = FeedbackPrivateMessageDataModel(tripInfo.carOwnerMaskedName
            ?: "", message, R.string.feedback_hint_leave_msg_to_owner, isExpanded ?: false)
    }

    fun setGetaroundMessage(message: String?, isExpanded: Boolean?) {
        _getaroundMessage.value = FeedbackPrivateMessageDataModel("Getaround", message, R.string.feedback_hint_leave_msg_to_getaround, isExpanded ?: false)
    }

    fun submitFeedback(rating: Rating, reasons: List<String>, description: String?, getaroundMessage: String?, ownerMessage: String?) {
        // With no reasons nothing is sent: the title is refreshed and the hint and stroke turn red
        // until toggleReason resets them.
        if (reasons.isEmpty()) {
            _titleRes.value = if (rating == Rating.AWESOME) R.string.feedback_awesome_with_car else R.string.feedback_issues_with_car
            _hintColor.value = R.color.feedback_warning_red
            _strokeColor.value = R.color.feedback_warning_red
            return
        }

        val tripId = tripInfo.tripId
        // A blank trip id ends the call without posting any result event.
        if (tripId.isBlank()) {
            return
        }

        // observeOn moves both callbacks onto an io thread, where LiveData cannot be set directly,
        // so the results are written with postValue.
        val feedbackObservable = tripFeedbackUseCase.submitRenterFeedback(
            tripId, rating.score, reasons, description, ownerMessage, getaroundMessage)
            .observeOn(Schedulers.io())
        // On failure the error is logged and reported and a failure Result is posted; on success
        // the returned feedback goes to analytics before a success Result is posted.
        compositeDisposable.add(feedbackObservable.subscribeBy({ throwable ->
            AppLogger.d(throwable)
            CrashReporter.logException(throwable)
            _result.postValue(Event(Result.failure(throwable)))
        }, { feedback ->
            instrumentation.trackProductReviewed(feedback)
            _result.postValue(Event(Result.success(Unit)))
        }))
    }

    override fun onCleared() {
        // clear disposes any submission still in flight so its callbacks cannot post to this model
        // after it is cleared, while the container stays usable.
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object
}
