/*
 * Adapts two lambdas to a TaskListener, casting each success result to UseCase.ResponseValues
 * before passing it on.
 */
package co.lorbemex.android

class UseCaseResultCallback(
    private val onSuccessAction: (UseCase.ResponseValues) -> Unit,
    private val onErrorAction: () -> Unit
) : UseCase.TaskListener<Any?> {
    override fun onSuccess(responseValues: Any?) {
        onSuccessAction(responseValues as UseCase.ResponseValues)
    }

    override fun onError() {
        onErrorAction()
    }
}
