/*
 * Turns the server's list of time-slot strings into display labels for the time-slot presenter and
 * shows them if the view is still enabled. A null body or a request failure falls back to the call
 * UI, and an empty list becomes a single no-available-time entry. Only the first slot gets a day
 * prefix, computed from the current date.
 */
package co.lorbemex.android

import java.util.Date
import java.util.Locale

internal class AvailableTimesCallback(private val presenter: TimeSlotsPresenter) : HttpCallback<Array<String>> {

    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Array<String>>) {
        val rawSlots = response.body
        // Stores the raw strings, null or empty included, before any view check, so the presenter
        // keeps them even when the view is disabled.
        presenter.timeSlots = rawSlots

        if (rawSlots == null) {
            if (presenter.view.isEnabled()) {
                presenter.view.showCallUi()
            }
            return
        }

        val timeSlots: Array<String?>
        if (rawSlots.isEmpty()) {
            timeSlots = arrayOf(presenter.context.getString(R.string.ujet_schedule_time_no_available_time))
        } else {
            timeSlots = arrayOfNulls(rawSlots.size)
            for (i in rawSlots.indices) {
                val date = DateUtils.parse(rawSlots[i])

                var displayTime = DateUtils.formatTime(date)
                if (i == 0) {
                    val now = Date()
                    val daysBetween = DateUtils.daysBetween(now, date)
                    // For example, a first slot two days away becomes "2 <days text> <time>", a
                    // slot one day away passes the time into the tomorrow string as a format
                    // argument, and a same-day slot keeps the plain time.
                    when (daysBetween) {
                        0 -> {
                        }
                        1 -> {
                            val msg = presenter.context.getString(R.string.ujet_schedule_time_tomorrow)
                            displayTime = String.format(msg, displayTime)
                        }
                        else -> {
                            var prefix = String.format(
                                Locale.US,
                                "%d %s ",
                                daysBetween,
                                presenter.context.getString(R.string.ujet_time_days)
                            )
                            prefix = String.format("%s%s", prefix, displayTime)
                            displayTime = prefix
                        }
                    }
                }
                timeSlots[i] = displayTime
            }
        }

        if (presenter.view.isEnabled()) {
            presenter.view.showItems(timeSlots, presenter.selectedIndex)
            // Checks the raw list, so the single placeholder entry shown for an empty response
            // does not lead to showCallEnded.
            if ((presenter.timeSlots?.size ?: 0) > 0) {
                presenter.view.showCallEnded()
            }
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        if (presenter.view.isEnabled()) {
            presenter.view.showCallUi()
        }
    }
}
