/*
 * Shows the stored call's scheduled date when it has one and confirms at once when it has none.
 * Both steps are skipped while the view is disabled, and refresh finishes an enabled view.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

internal class ScheduledCallPresenter(
  localRepository: LocalRepository,
  private val view: DatePickerView
) : RatingView {

  private val call: Call? = localRepository.getCall()

  override fun onRefresh() {
    if (view.isEnabled) view.finish()
  }

  override fun start() {
    if (!view.isEnabled) {
      return
    }

    val scheduledDate: String? = call?.getScheduledAt()
    if (scheduledDate.isNullOrEmpty()) {
      view.onConfirm()
    } else {
      view.setDate(DateUtils.parse(scheduledDate))
    }
  }
}
