/*
 * Presenter for scheduling a call. start launches a background lookup of the selected menu id and
 * a language request, and their callbacks receive this presenter. loadTimeSlots then requests the
 * menu's time slots as a string array. setProgress records the chosen index, and showProgress
 * parses that slot into a date for the view.
 */
package co.lorbemex.android

import android.content.Context

class TimeSlotsPresenter(internal val context: Context, private val ujetContext: UjetContext,
                         private val apiManager: ApiManager, internal val view: CallActivityView,
                         private val useCaseHandler: TaskRunner,
                         private val getSelectedMenuId: GetSelectedMenuId,
                         private val chooseLanguage: RequestHandler) : ProgressView {

  var timeSlots: Array<String>? = null
  internal var selectedIndex = 0
  var menuId = 0
  var language: String? = null

  override fun start() {
    if (view.isEnabled()) {
      view.showCallWaiting()
    }
    useCaseHandler.runOnBackground(getSelectedMenuId,
      GetSelectedMenuId.LookupParams(ujetContext.menuKey),
      ResponseCallback(this))
    useCaseHandler.runWithCallback(chooseLanguage, RequestHandler.RequestResult(),
      LanguageCodeCallback(this))
  }

  override fun setProgress(index: Int) {
    selectedIndex = index
  }

  override fun showProgress() {
    // selectedIndex defaults to 0; if timeSlots is still null, null is passed to DateUtils.parse.
    val date = DateUtils.parse(timeSlots?.get(selectedIndex))
    if (view.isEnabled()) {
      view.showCallInfo(CallCreateType.Scheduled, date)
    }
  }

  fun loadTimeSlots() {
    // Returns silently until a language is set. A menu id of 0 shows the regular call UI instead
    // of requesting slots.
    val language = language ?: return
    if (menuId == 0) {
      if (view.isEnabled()) {
        view.showCallUi()
      }
      return
    }
    val callback = AvailableTimesCallback(this)
    apiManager.apiRunner.enqueue(HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
      "menus/{menuId}/time_slots", HttpMethod.Get)
      .param("menuId", menuId)
      .queryParam("lang", language)
      .build(),
      Array<String>::class.java, callback)
  }
}
