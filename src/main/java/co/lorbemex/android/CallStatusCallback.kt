/*
 * Handles the server reply for a scheduled call. On a 200 reply it stores the call in the
 * presenter's local repository, then either shows when the call is expected, reports it done, or
 * cancels it. A non-200 status, a transport failure, or any other call status leads to
 * cancelScheduledCall. View updates happen only while the presenter's view is enabled.
 */
package co.lorbemex.android

import java.net.HttpURLConnection
import java.util.Date

internal class CallStatusCallback(private val presenter: ScheduledCallCancelPresenter) :
        HttpCallback<Call> {

    override fun onResponse(request: HttpRequest, response: HttpResponse<Call>) {
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            // Cancel when the call could not be fetched
            presenter.cancelScheduledCall()

            return
        }

        val call = response.body

        // Keep the call to call repository
        presenter.localRepository.setCall(call)

        // A null body gives a null status, which falls through to the final branch and cancels the
        // call.
        val status = call?.run { CallStatus.fromKey(status) }
        // Show the scheduled call message for calls that are not started yet
        if (status == CallStatus.Scheduled
                || status == CallStatus.Queued
                || status == CallStatus.Assigned) {
            val scheduledCall = presenter.localRepository.call
            val content = presenter.context.getString(R.string.ujet_scheduled_call_content)
            val agentName = scheduledCall?.agent?.displayName

            val dateString = scheduledCall?.scheduledAt
            val date = DateUtils.parse(dateString)
            val dateDisplay = DateUtils.format(date)

            // The count of whole days from now to the scheduled date picks the suffix: 0 gives the
            // today text, 1 the tomorrow text, 2 or more the days text, and a negative count an
            // empty string.
            val timeDisplay = DateUtils.daysBetween(Date(), date).let {
                when {
                    it == 0 -> presenter.context.resources.getString(R.string.ujet_time_today)
                    it == 1 -> presenter.context.resources.getString(R.string.ujet_time_tomorrow)
                    it > 1 -> presenter.context.resources.getString(R.string.ujet_time_days)
                    else -> ""
                }
            }

            // The content resource takes the agent name and the date followed by its suffix as its
            // two format arguments.
            val message = String.format(content, agentName, "$dateDisplay $timeDisplay")
            if (presenter.view.isEnabled) {
                presenter.view.showTime(message)
                presenter.view.setButtonsVisible(true)
            }
        } else if (status == CallStatus.Connected || status == CallStatus.Connecting) {
            if (presenter.view.isEnabled) {
                presenter.view.onScheduledCallDone()
            }
        } else {
            presenter.cancelScheduledCall()
        }
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        // Cancel when the call could not be fetched
        presenter.cancelScheduledCall()
    }
}
