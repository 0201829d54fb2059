/*
 * Drives the rating screen. start loads the saved rating, feedback and target and closes the view
 * when there is nothing to rate. submit posts the rating for that target, and dismiss clears the
 * saved state. The nested callback clears the state and shows the success dialog on any HTTP
 * response, even a non-200 one; a transport failure keeps the state and only stops the loading
 * indicator.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import java.net.HttpURLConnection

internal class RatePresenter(
  private val localRepository: LocalRepository,
  private val apiManager: ApiManager,
  private val view: RateView
) : RateContract {

  private var ratingTarget: ConfigResponse? = null
  private var rating = 0
  private var feedback: String? = null

  override fun dismiss() {
    localRepository.rateRepository.clearRatingState()
    if (view.isViewActive()) view.close()
  }

  override fun start() {
    val rateRepository = localRepository.rateRepository
    rating = rateRepository.preferences.getInt("co.lorbemex.android.rate.rating", 0)
    feedback = rateRepository.preferences.getString("co.lorbemex.android.rate.feedback", "")
    ratingTarget = rateRepository.ratingTarget
    // Closes when no rating is stored (0), there is no target, or CSAT is missing or disabled.
    if (rating == 0 || ratingTarget == null || ratingTarget?.csatSetting == null || ratingTarget?.csatSetting?.enabled == false) {
      if (view.isViewActive()) view.close()
    }
  }

  override fun submit() {
    if (view.isViewActive()) view.setLoading(true)
    // Feedback is sent only with ratings below 5; a rating of 5 sends an empty string.
    feedback = if (rating < 5) feedback else ""
    // With no target, no request is sent, so loading stays on.
    if (ratingTarget != null) {
      apiManager.rateCommunication(
        ratingTarget!!.urlPath,
        ratingTarget!!.id,
        RatingRequest(rating, feedback),
        RateSendCallback(ratingTarget!!, this)
      )
    }
  }

  private class RateSendCallback internal constructor(
    private val ratingTarget: ConfigResponse,
    private val presenter: RatePresenter
  ) : HttpCallback<RatingResponse> {
    override fun onResponse(request: HttpRequest, res: HttpResponse<RatingResponse>) {
      val code: Int = res.statusCode
      if (code == HttpURLConnection.HTTP_OK) {
        Logger.info("Rate send success [%s %d]", ratingTarget.urlPath, ratingTarget.id)
      } else {
        Logger.warning(
          "Rate send error with code %d [%s %d]",
          code,
          ratingTarget.urlPath,
          ratingTarget.id
        )
      }
      presenter.localRepository.rateRepository.clearRatingState()
      if (presenter.view.isViewActive()) presenter.view.showSuccessDialog()
    }

    override fun onFailure(request: HttpRequest, e: Throwable) {
      Logger.debug(
        e,
        "Rate send error [%s %d]",
        ratingTarget.urlPath,
        ratingTarget.id
      )
      if (presenter.view.isViewActive()) presenter.view.setLoading(false)
    }

  }
}
