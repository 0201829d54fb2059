/*
 * Adapts a string-result load callback to the owning use case: success wraps the string in a
 * SubmitResult, and errors go straight to owner.callback, which is read when the response arrives.
 */
package co.lorbemex.android;

public class SubmitResultCallback implements LoadCallback<String> {
    public final SubmitRequestUseCase owner;

    public SubmitResultCallback(SubmitRequestUseCase owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response) {
        SubmitRequestUseCase.SubmitResult result = new SubmitRequestUseCase.SubmitResult(response);
        owner.callback.onSuccess(result);
    }

    @Override
    public void onError() {
        owner.callback.onError();
    }
}
