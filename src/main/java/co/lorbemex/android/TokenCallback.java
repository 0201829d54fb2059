/*
 * Adapts a string load result for a DeflectionEventTask: success wraps the string as the
 * deflection id in a DeflectionEventResult, and an error goes straight to the task's callback.
 */
package co.lorbemex.android;

public class TokenCallback implements LoadCallback<String> {

    public final DeflectionEventTask owner;

    public TokenCallback(DeflectionEventTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String object) {
        String deflectionId = object;
        owner.callback.onSuccess(new DeflectionEventTask.DeflectionEventResult(deflectionId));
    }

    @Override
    public void onError() {
        owner.callback.onError();
    }
}
