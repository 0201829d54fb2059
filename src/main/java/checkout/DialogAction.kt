/*
 * Dialog outcomes: three user choices grouped under DialogChoice, plus the Success, Failure and
 * Retry results.
 */
package checkout

sealed class DialogAction {

    abstract class DialogChoice : DialogAction() {
        object Dismiss : DialogChoice()
        object Confirm : DialogChoice()
        object Cancel : DialogChoice()

    }
    object Success : DialogAction()
    object Failure : DialogAction()
    object Retry : DialogAction()
}
