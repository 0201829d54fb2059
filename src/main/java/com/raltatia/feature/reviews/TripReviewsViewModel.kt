/*
 * Turns one trip's feedback into observable values for a single review screen. The constructor
 * uses the viewer's ReviewRole and WhichReview to choose between the renter's and the owner's
 * feedback, wraps that feedback in a Review and posts its fields to private MutableLiveData that
 * are exposed read-only. All of this happens once, in init. If the trip is null, nothing is posted
 * and every LiveData stays unset. Whether the other party's review is visible depends on both
 * parties' feedback and the review window. Whether a report link shows depends on role and the
 * flag passed in, and the private message also needs a feature flag.
 */
package com.raltatia.feature.reviews

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripRenterFeedback
import com.raltatia.api_getaround.model.response.TripDaldaLinResponse
import com.raltatia.network.swagger.model.extensions.hasDaldaLin
import com.raltatia.network.swagger.model.extensions.hasRenterFeedback
import com.raltatia.network.swagger.model.extensions.isDistrustedByOwner
import com.raltatia.util.Clock
import app.common.Event
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ext.formatShortDate
import app.ext.postEvent
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.feedback.Rating
import org.joda.time.DateTime

/**
 * Lint is silenced because init can post null: userName gets null for the viewer's own review, and
 * photo is posted even when it is null.
 */
@SuppressLint("NullSafeMutableLiveData")
class TripReviewsViewModel(
    private val trip: Trip?,
    role: ReviewRole,
    whichReview: WhichReview,
    private val clock: Clock,
    private val couldShowReportLink: Boolean,
    private val launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    /**
     * Parcels as its constant name. createFromParcel reads the name back with valueOf, so a null
     * string or a name that is no longer a constant throws.
     */
    enum class ReviewRole : Parcelable {
        RENTER,
        OWNER;

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, i: Int) = out.writeString(name)

        class RoleCreator : Parcelable.Creator<ReviewRole> {
            override fun createFromParcel(parcel: Parcel): ReviewRole = ReviewRole.valueOf(parcel.readString()!!)

            override fun newArray(i: Int): Array<ReviewRole?> = arrayOfNulls(i)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReviewRole> = RoleCreator()
        }
    }

    /**
     * Uses the same name-based parcelling as ReviewRole, with the same failure on null or unknown
     * names.
     */
    enum class WhichReview : Parcelable {
        MINE,
        THEIRS;

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, i: Int) = out.writeString(name)

        class ReviewCreator : Parcelable.Creator<WhichReview> {
            override fun createFromParcel(parcel: Parcel): WhichReview = WhichReview.valueOf(parcel.readString()!!)

            override fun newArray(i: Int): Array<WhichReview?> = arrayOfNulls(i)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WhichReview> = ReviewCreator()
        }
    }

    /**
     * Both feedback shapes are mapped to this one shape. Visibility is not taken from the feedback
     * itself; buildReview passes it in.
     */
    data class Review(
        val comment: String?,
        val userName: String?,
        val score: String?,
        val date: DateTime?,
        val photo: String?,
        val visibility: Boolean,
        val privateMessage: String?
    ) {

        /**
         * A non-null string date goes through DateTime.parse, so a malformed value throws here,
         * while null stays null.
         */
        constructor(
            comment: String?,
            userName: String?,
            score: String?,
            date: String?,
            photo: String?,
            visibility: Boolean,
            privateMessage: String?
        ) : this(comment, userName, score, date?.let { DateTime.parse(it) }, photo, visibility, privateMessage)

        /**
         * Renter feedback is paired with the renter's user, and its messageToOwner becomes the
         * private message.
         */
        constructor(
            renterFeedback: TripRenterFeedback?,
            renter: ExpandedUser?,
            visibility: Boolean
        ) : this(
            comment = renterFeedback?.comment,
            userName = renter?.name?.masked,
            score = renterFeedback?.score,
            date = renterFeedback?.updatedAt,
            photo = renter?.photo,
            visibility = visibility,
            privateMessage = renterFeedback?.messageToOwner
        )

        /**
         * Owner feedback is paired with the car owner, and its messageToRenter becomes the private
         * message.
         */
        constructor(
            ownerTripFeedback: TripDaldaLinResponse?,
            owner: ExpandedUser?,
            visibility: Boolean
        ) : this(
            comment = ownerTripFeedback?.comment,
            userName = owner?.name?.masked,
            score = ownerTripFeedback?.score,
            date = ownerTripFeedback?.updatedAt,
            photo = owner?.photo,
            visibility = visibility,
            privateMessage = ownerTripFeedback?.messageToRenter
        )
    }

    companion object {

        /**
         * The showReportLink argument becomes couldShowReportLink, which only matters when the
         * role is OWNER.
         */
        fun createFactory(
            trip: Trip?,
            role: ReviewRole,
            whichReview: WhichReview,
            clock: Clock,
            showReportLink: Boolean,
            launchDarklyManager: LaunchDarklyManager
        ): ViewModelProvider.Factory = viewModelFactory { initializer {
            TripReviewsViewModel(trip, role, whichReview, clock, showReportLink, launchDarklyManager)
        } }

        /**
         * MINE selects the viewer's own feedback and THEIRS the other party's. The viewer's own
         * review is visible whenever it exists.
         */
        private fun buildReview(
            trip: Trip,
            role: ReviewRole,
            whichReview: WhichReview,
            clock: Clock
        ): Review = when (role to whichReview) {
            ReviewRole.RENTER to WhichReview.MINE ->
                Review(
                    trip.renterFeedback,
                    trip.renter,
                    trip.hasRenterFeedback
                )
            // This reduces to hasDaldaLin && (hasRenterFeedback || within window). For example,
            // owner feedback present, no renter feedback and a reservation that ended three days
            // ago gives true; ten days ago gives false.
            ReviewRole.RENTER to WhichReview.THEIRS ->
                Review(
                    trip.ownerTripFeedback,
                    trip.car?.owner,
                    !(!(trip.hasDaldaLin) || !(trip.hasRenterFeedback) && !isWithinReviewWindow(trip, clock))
                )
            ReviewRole.OWNER to WhichReview.MINE ->
                Review(
                    trip.ownerTripFeedback,
                    trip.car?.owner,
                    trip.hasDaldaLin
                )
            // This mirrors the renter case: hasRenterFeedback && (hasDaldaLin || within window).
            ReviewRole.OWNER to WhichReview.THEIRS ->
                Review(
                    trip.renterFeedback,
                    trip.renter,
                    !(!(trip.hasRenterFeedback) || !(trip.hasDaldaLin) && !isWithinReviewWindow(trip, clock))
                )
            else -> throw IllegalStateException("can't happen")
        }

        // Compares the current time with seven days after the end of the reservation.
        private fun isWithinReviewWindow(trip: Trip, clock: Clock) = clock.newDateTime()
            .isBefore(trip.reservation?.endsAt?.plusDays(7))
    }

    /**
     * Each field follows the same pattern: a private mutable holder written only in init (or
     * fireEvent) and a read-only LiveData view of it.
     */
    private val mutableVisibility = MutableLiveData<Boolean>()
    val visibility: LiveData<Boolean> = mutableVisibility

    private val mutableComment = MutableLiveData<String>()
    val comment: LiveData<String> = mutableComment

    private val mutableUserName = MutableLiveData<String>()
    val userName: LiveData<String> = mutableUserName

    /**
     * Only written when a renter views the owner's review and the owner distrusts the renter;
     * otherwise it never receives a value.
     */
    private val mutableDistrustedName = MutableLiveData<String>()
    val distrustedName: LiveData<String> = mutableDistrustedName

    private val mutableReportable = MutableLiveData<Boolean>()
    val reportable: LiveData<Boolean> = mutableReportable

    private val mutableRating = MutableLiveData<Float>()
    val rating: LiveData<Float> = mutableRating

    private val mutableDate = MutableLiveData<String>()
    val date: LiveData<String> = mutableDate

    private val mutablePhoto = MutableLiveData<String>()
    val photo: LiveData<String> = mutablePhoto

    private val mutableEvent = MutableLiveData<Event<Unit>>()
    val event: LiveData<Event<Unit>> = mutableEvent

    private val mutablePrivateMessage = MutableLiveData<String>()
    val privateMessage: LiveData<String> = mutablePrivateMessage

    private val mutableShowPrivateMessage = MutableLiveData<Boolean>()
    val showPrivateMessage: LiveData<Boolean> = mutableShowPrivateMessage

    /**
     * postValue hands values to the main thread, so observers receive them after construction
     * rather than synchronously.
     */
    init {
        if (trip != null) {
            val review = buildReview(trip, role, whichReview, clock)
            review.comment?.let { mutableComment.postValue(it) }
            review.userName?.let {
                // For MINE the name is replaced by null, but only when a name exists; with no name
                // nothing is posted.
                mutableUserName.postValue(
                    if (whichReview ==
                        WhichReview.MINE
                    ) {
                        null
                    } else {
                        it
                    }
                )
            }
            // Looks up the Rating whose score string equals the review's. A null or unmatched
            // score leaves rating unset.
            val rating = Rating.values().find { review.score == it.score }
            rating?.let { mutableRating.postValue(it.ratingPoint.toFloat()) }
            review.date?.let { mutableDate.postValue(it.formatShortDate()) }
            // Unlike comment and date, the photo is posted even when it is null.
            mutablePhoto.postValue(review.photo)
            mutableVisibility.postValue(review.visibility)
            if (whichReview == WhichReview.THEIRS &&
                role ==
                ReviewRole.RENTER &&
                trip.isDistrustedByOwner()
            ) {
                mutableDistrustedName.postValue(review.userName)
            }
            // Requires both the feature flag and a non-null private message. A null message
            // therefore hides the section even when the flag is on.
            mutableShowPrivateMessage.postValue(
                launchDarklyManager.isFlagEnabled(FeatureFlag.DISPLAY_PRIVATE_FEEDBACK_MESSAGES) &&
                        review.privateMessage != null
            )
            review.privateMessage?.let { mutablePrivateMessage.postValue(it) }
            // For an owner, the link needs both the renter's review and couldShowReportLink. For a
            // renter, the flag is ignored.
            if (role == ReviewRole.OWNER) {
                // show report only on renter reviews as I am owner and
                // if couldShowReportLink is set to true
                mutableReportable.postValue(
                    whichReview == WhichReview.THEIRS &&
                            couldShowReportLink
                )
            } else {
                // A renter may report any owner review, regardless of couldShowReportLink.
                mutableReportable.postValue(whichReview == WhichReview.THEIRS)
            }
        }
    }

    /**
     * Called by the view. It is the only writer of event, since init never posts to it.
     */
    fun fireEvent() = mutableEvent.postEvent()
}
