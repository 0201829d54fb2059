/*
 * Handles audible-message results for the menu presenter: success opens the after-hours texts in
 * the view, and an error falls back to loading the menu path.
 */
package co.lorbemex.android

class AudibleMessagesCallback(private val owner: MenuPresenterImpl)
    : UseCase.TaskListener<ActionPresenter.ActionResult> {

    override fun onSuccess(o: ActionPresenter.ActionResult) {
        val audibleMessages = o.payload
        val afterHoursGuide = audibleMessages.afterHoursHeader
        var afterHoursHeader: String? = null
        if (afterHoursGuide != null) {
            afterHoursHeader = afterHoursGuide.text
        }
        var afterHoursMessage: String? = null
        val message = audibleMessages.afterHoursMessage
        if (message != null) {
            afterHoursMessage = message.text
        }
        // Either text is null when its part is missing, and nothing opens while the view is
        // disabled.
        if (owner.view.isEnabled) {
            owner.view.openUrl(afterHoursHeader, afterHoursMessage)
        }
    }

    override fun onError() {
        owner.loadMenuPath()
    }
}
