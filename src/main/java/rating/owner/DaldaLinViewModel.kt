/*
 * Holds the state of an owner's rating of a renter and sends it to the server. A chosen rating
 * goes into ratingData, which clears the selected reasons, and that in turn recomputes whether
 * submitting is allowed. Adapter callbacks update the reasons, the trust flag, the public comment
 * and the two optional messages. setTripInfo must run first, because setFeedbackInputs and
 * submitFeedback do nothing without trip info. submitFeedback checks the submit rule again before
 * sending and reports the outcome through submitResult.
 */
package rating.owner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.UserFeedbackAnalytics
import app.crashreport.CrashReporter
import app.feedback.FeedbackType
import app.feedback.Rating
import app.feedback3.TripFeedbackSubmitter
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.FeedbackRatingViewDataModel
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.model.FeedbackViewStateModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.owner.model.DaldaLinItemModel
import com.raltatia.feature.rating.owner.model.DaldaLinSubmitResult
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.disposables.CompositeDisposable
import rating.owner.feedback.FeedbackItemsAdapter
import support.events.MessageKind

class DaldaLinViewModel @javax.inject.Inject constructor(
    private val tripFeedbackUseCase: TripFeedbackSubmitter,
    private val userFeedbackInstrumentation: UserFeedbackAnalytics
) : ViewModel(), FeedbackItemsAdapter.FeedbackActionListener
{
    // Holds the submit subscription so onCleared can dispose it if the view model goes away while
    // a request is pending.
    private val disposables = CompositeDisposable()

    private val _tripInfo = MutableLiveData<FeedbackTripInfo>()
    val tripInfo: LiveData<FeedbackTripInfo> = _tripInfo
    // Starts true and goes back to true whenever a rating is picked through selectRating or an
    // AWESOME rating arrives through onRatingChanged.
    var trustRenterStatus = true
        private set
    private val _viewState = MutableLiveData<FeedbackViewStateModel>()
    val viewState: LiveData<FeedbackViewStateModel> = _viewState

    private val _submitEnabled = MediatorLiveData<Boolean>()
    val submitEnabled: LiveData<Boolean> = _submitEnabled

    private val _ratingData = MutableLiveData<FeedbackRatingDataModel>()
    val ratingData: LiveData<FeedbackRatingDataModel> = _ratingData

    private val _reasons = MediatorLiveData<List<TripFeedbackReason>>()
    val reasons: LiveData<List<TripFeedbackReason>> = _reasons

    private val _daldaLinItems = MutableLiveData<List<DaldaLinItemModel>>()
    val daldaLinItems: LiveData<List<DaldaLinItemModel>> = _daldaLinItems

    private val _submitResult = MutableLiveData<DaldaLinSubmitResult>()
    val submitResult: LiveData<DaldaLinSubmitResult> = _submitResult

    // These message fields, and publicComment further down, are written only by onMessageChanged
    // and read by submitFeedback.
    var renterMessage: String? = null
        private set
    var renterMessageExpanded = false
        private set
    var getaroundMessage: String? = null
        private set
    var getaroundMessageExpanded = false
        private set

    init {
        // Any new rating clears the reasons. That change then feeds submitEnabled, so after
        // picking AVERAGE the button stays disabled until a reason is checked. MediatorLiveData
        // forwards source changes only while it has active observers.
        _reasons.addSource(_ratingData) { _reasons.value = emptyList() }
        // Submitting needs an awesome rating or at least one selected reason
        _submitEnabled.addSource(_reasons) {
            _submitEnabled.value = canSubmit(ratingData.value?.ratingState, it)
        }
    }

    fun setTripInfo(tripInfo: FeedbackTripInfo) {
        _tripInfo.value = tripInfo
    }

    // Indexes 0 and 1 both map to TERRIBLE. Any other value outside 0..5, such as 6 or -1, changes
    // nothing.
    fun selectRating(ratingIndex: Int) {
        val ratingDataModel = when (ratingIndex) {
            0, 1 -> FeedbackRatingDataModel.forOwner(Rating.TERRIBLE);
            2 -> FeedbackRatingDataModel.forOwner(Rating.POOR)
            3 -> FeedbackRatingDataModel.forOwner(Rating.AVERAGE)
            4 -> FeedbackRatingDataModel.forOwner(Rating.GOOD)
            5 -> FeedbackRatingDataModel.forOwner(Rating.AWESOME)
            else -> null
        }

        ratingDataModel?.let { ratingData ->
            setViewState(FeedbackViewStateModel(FeedbackType.FEEDBACK, ratingData))
            setRatingData(ratingData)
            trustRenterStatus = true
        }
    }

    // Builds the list items from the given inputs. It does nothing if tripInfo has not been set
    // yet. It does not push the rating into ratingData, so reasons are not cleared here.
    fun setFeedbackInputs(feedbackRatingDataModel: FeedbackRatingDataModel,
                                  selectedReasons: List<TripFeedbackReason>?,
                                  publicComment: String?,
                                  trustRenterStatus: Boolean?,
                                  messageToGetaroundExpandState: Boolean?,
                                  messageToGetaround: String?,
                                  messageToRenterExpandState: Boolean?,
                                  messageToRenter: String?,
                                  messageToRenterEnabled: Boolean) {
        val trip = tripInfo.value
        if (trip != null) {

            // A null or empty selection keeps the current reasons rather than wiping them.
            if (!selectedReasons.isNullOrEmpty()) {
                _reasons.value = selectedReasons.toMutableList()
            }

            val ratingViewDataModel =
                FeedbackRatingViewDataModel(
                    ratingData = feedbackRatingDataModel,
                    selectedFeedbackReasons = selectedReasons ?: emptyList()
                )

            val messageBindData = DaldaLinItemModel(
                itemType = MessageKind.REASON,
                messageTo = FeedbackMessageTo(
                    target = FeedbackMessageTo.MessageTarget.PUBLIC_COMMENT,
                    message = publicComment
                ),
                ratingViewDataModel = ratingViewDataModel,
                trustRenterStatus = trustRenterStatus,
                renterName = trip.renterName
            )

            // With the renter message disabled the list has two items, the public comment and the
            // message to the service; otherwise the renter item sits between them.
            val renterMessageBindData = if (messageToRenterEnabled) {
                DaldaLinItemModel(
                    itemType = MessageKind.MESSAGE,
                    messageTo = FeedbackMessageTo(
                        target = FeedbackMessageTo.MessageTarget.RENTER,
                        expanded = messageToRenterExpandState ?: false,
                        message = messageToRenter
                    ),
                    renterName = trip.renterName
                )
            }
            else {
                null
            }

            val getaroundBindData = DaldaLinItemModel(
                itemType = MessageKind.MESSAGE,
                messageTo = FeedbackMessageTo(
                    target = FeedbackMessageTo.MessageTarget.GETAROUND,
                    expanded = messageToGetaroundExpandState ?: false,
                    message = messageToGetaround
                )
            )

            _daldaLinItems.value = listOfNotNull(messageBindData, renterMessageBindData, getaroundBindData)
        }
    }

    fun setRatingData(ratingDataModel: FeedbackRatingDataModel) {
        _ratingData.value = ratingDataModel
    }

    // ENTRY always forces submit off; any other state leaves submitEnabled as the reason rules
    // last set it.
    fun setViewState(viewState: FeedbackViewStateModel) {
        _viewState.value = viewState

        if (viewState.state == FeedbackType.ENTRY) {
            _submitEnabled.value = false
        }
    }

    fun setReasons(reasons: List<TripFeedbackReason>) {
        this._reasons.value = reasons
    }

    // Without trip info it returns silently and posts nothing.
    fun submitFeedback() {
        tripInfo.value?.let { trip ->
            val ratingDataModel = ratingData.value
            val reasons = reasons.value ?: emptyList()

            // Checks the submitEnabled rule again, since the button state can lag behind the data.
            // The early return posts no submitResult.
            if (ratingDataModel == null || !canSubmit(ratingDataModel.ratingState, reasons)) {
                CrashReporter.logMessage("It's invalid state")
                return
            }

            // Only each reason's server value is sent, not the reason object.
            val publicReasons = reasons.map { it.serverEnum }

            // The message texts and trust flag are read when the call is made, so later edits do
            // not reach a request already in flight.
            disposables.add(
                tripFeedbackUseCase.submitDaldaLin(
                    tripId = trip.tripId,
                    isTrust = trustRenterStatus,
                    score = ratingDataModel.getScore(),
                    reasons = publicReasons,
                    comment = publicComment,
                    messageToRenter = renterMessage,
                    messageToGetaround = getaroundMessage
                ).subscribeBy(
                {
                    // postValue is used because the callbacks may run off the main thread. NETWORK
                    // errors report status 0, HTTP errors report the server status code, and all
                    // other failures report only success = false.
                    CrashReporter.logException(it)

                    if (it is RetrofitException) {
                        when(it.getKind()) {
                            RetrofitException.ErrorKind.NETWORK -> _submitResult.postValue(
                                DaldaLinSubmitResult(false, 0)
                            )
                            RetrofitException.ErrorKind.HTTP -> _submitResult.postValue(
                                DaldaLinSubmitResult(false, it.getStatusCode())
                            )
                            else -> _submitResult.postValue(DaldaLinSubmitResult(success = false))
                        }
                    }
                    else {
                        _submitResult.postValue(DaldaLinSubmitResult(success = false))
                    }
                },
                {
                    // The second lambda receives the emitted result, which is tracked before
                    // success is posted.
                    userFeedbackInstrumentation.trackUserReviewed(it)
                    _submitResult.postValue(DaldaLinSubmitResult(success = true))
                }
            ))
        }
    }

    // A non-AWESOME rating keeps whatever trust choice the user made; only AWESOME forces it back
    // to true.
    override fun onRatingChanged(dataModel: FeedbackRatingDataModel) {
        if (dataModel.ratingState == Rating.AWESOME) {
            trustRenterStatus = true
        }

        setRatingData(dataModel)
    }

    override fun onMessageVisibilityChanged(trustRenter: Boolean) {
        this.trustRenterStatus = trustRenter
    }

    // Only the renter and service messages keep an expanded state; the public comment keeps just
    // its text.
    override fun onMessageChanged(message: FeedbackMessageTo) {
        when (message.target) {
            FeedbackMessageTo.MessageTarget.PUBLIC_COMMENT -> {
                publicComment = message.message
            }
            FeedbackMessageTo.MessageTarget.GETAROUND -> {
                getaroundMessage = message.message
                getaroundMessageExpanded = message.expanded
            }
            FeedbackMessageTo.MessageTarget.RENTER -> {
                renterMessage = message.message
                renterMessageExpanded = message.expanded
            }
            else -> CrashReporter.logMessage("Sending message to unknown type")
        }
    }

    // Working on a set means checking an already-selected reason leaves the list unchanged.
    // Example: [A] plus B gives [A, B]; then unchecking A gives [B].
    override fun onReasonChecked(reason: TripFeedbackReason, selected: Boolean) {
        val reasonList = this.reasons.value?.toMutableSet() ?: mutableSetOf()

        if (selected) {
            reasonList.add(reason)
        } else {
            reasonList.remove(reason)
        }

        setReasons(reasonList.toList())

        // Set directly as well, because the mediator path through _reasons updates only while
        // submitEnabled is observed.
        _submitEnabled.value = canSubmit(ratingData.value?.ratingState, reasonList)
    }

    // AWESOME with no reasons gives true, GOOD with no reasons gives false, and a null rating with
    // one reason gives true.
    private fun canSubmit(rating: Rating?, reasons: Collection<TripFeedbackReason>) =
        rating == Rating.AWESOME || reasons.isNotEmpty()

    // Disposing before super.onCleared stops pending callbacks from posting into a cleared view
    // model.
    override fun onCleared() {
        disposables.dispose()

        super.onCleared()
    }

    // Null until a PUBLIC_COMMENT message arrives, and sent as-is, even when null, by
    // submitFeedback.
    var publicComment: String? = null
        private set
}
