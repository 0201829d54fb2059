/*
 * Builds and sends two kinds of trip feedback: owner feedback through submitDaldaLin, which
 * carries a trust flag, and renter feedback. Each method normalises its inputs into a request body
 * and posts it through TripFeedbackRepo, asking only for the response fields listed in the
 * companion constants. It then moves later work to the io scheduler, applies the shared 401 logout
 * transformer with LogoutProvider, and delivers the result on the Android main thread.
 */
package app.feedback3

import app.auth2.AuthRxTransformers
import app.network.LogoutProvider
import app.repo2.TripFeedbackRepo
import com.raltatia.api_getaround.model.request.DaldaLinRequest
import com.raltatia.api_getaround.model.request.RenterFeedbackRequest
import com.raltatia.api_getaround.model.response.TripDaldaLinResponse
import com.raltatia.api_getaround.model.response.TripRenterFeedbackResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class TripFeedbackSubmitter @Inject constructor(
  private val repo: TripFeedbackRepo,
  private val logoutProvider: LogoutProvider
) {



  fun submitDaldaLin(
    tripId: String,
    isTrust: Boolean,
    score: String,
    reasons: List<String>?,
    comment: String?,
    messageToRenter: String?,
    messageToGetaround: String?
  ): Single<TripDaldaLinResponse> {
    // The flag maps to one of two strings; for example, isTrust = false sends "DISTRUST".
    val trustStatusStr =
      if (isTrust) "TRUST" else "DISTRUST"
    // The score is upper-cased using the device's default locale, so "good" becomes "GOOD".
    val scoreStr = score.uppercase(Locale.getDefault())
    // Blank or whitespace-only text becomes null, so "  " is sent as absent rather than as an
    // empty string. The two message fields below follow the same rule.
    val additionalComments = comment?.takeIf { it.isNotBlank() }
    // A null reasons list is sent as an empty list, so the body always carries a non-null reasons
    // value.
    val listReasons = reasons ?: emptyList()
    val messageRenterCleaned = messageToRenter?.takeIf { it.isNotBlank() }
    val messageGetaroundCleaned = messageToGetaround?.takeIf { it.isNotBlank() }
    // The arguments are positional and the message to the service comes before the renter message,
    // the reverse of the parameter order. Any reordering must match DaldaLinRequest's constructor.
    val daldaLinBody = DaldaLinRequest(
      trustStatusStr,
      scoreStr,
      listReasons,
      additionalComments,
      messageGetaroundCleaned,
      messageRenterCleaned
    )
    // observeOn(io) only affects the operators after it, so the 401 check runs on an io thread.
    // The final observeOn then hands success or error to the main thread.
    return repo.createDaldaLin(
      tripId,
      daldaLinBody,
      OWNER_FIELDS
    )
      .observeOn(Schedulers.io())
      .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
      .observeOn(AndroidSchedulers.mainThread())
  }


  fun submitRenterFeedback(
    tripId: String,
    score: String,
    reasons: List<String>,
    comment: String?,
    messageToOwner: String?,
    messageToGetaround: String?,
  ): Single<TripRenterFeedbackResponse> {
    // Unlike submitDaldaLin, the score is sent unchanged in case, and the reasons list is required
    // to be non-null.
    val scoreStr = score
    val reasonsStr = reasons
    val additionalComments = comment?.takeIf { it.isNotBlank() }
    val messageGetaroundCleaned = messageToGetaround?.takeIf { it.isNotBlank() }
    val messageRenterCleaned = messageToOwner?.takeIf { it.isNotBlank() }
    val renterFeedbackBody = RenterFeedbackRequest(
      scoreStr,
      reasonsStr,
      additionalComments,
      messageGetaroundCleaned,
      messageRenterCleaned
    )
    return repo.createRenterFeedback(
      tripId,
      renterFeedbackBody,
      RENTER_FIELDS
    )
      .observeOn(Schedulers.io())
      .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
      .observeOn(AndroidSchedulers.mainThread())
  }

  companion object {
    /**
     * Comma-separated list of response fields requested for owner feedback. Nested entries such as
     * car{id} limit each related object to its id.
     */
    const val OWNER_FIELDS =
      "id,owner_trust_status,score,created_at,updated_at,feedback_reasons,comment,message_to_getaround,message_to_renter,car{id},owner{id},renter{id},trip{id}"

    /**
     * Differs from OWNER_FIELDS by requesting message_to_owner and one extra id field instead of
     * the trust status, message_to_renter and owner{id}.
     */
    const val RENTER_FIELDS =
          "id,score,created_at,updated_at,feedback_reasons,zendesk_id,comment,message_to_getaround,message_to_owner,car{id},renter{id},trip{id}"

  }
}
