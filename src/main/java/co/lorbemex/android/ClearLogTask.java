/*
 * Use case that calls dismiss on the first member of its WeakPair dependencies and then reports
 * success with an empty ClearLogResult through the callback inherited from UseCase.
 */
package co.lorbemex.android;

public class ClearLogTask extends UseCase {

    public final WeakPair dependencies;

    public ClearLogTask(WeakPair dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void execute(RequestValues params) {
        ClearLogParams values = (ClearLogParams) params;
        // Dismissal happens before onSuccess, so the listener is told only after it has run.
        dependencies.first.dismiss();

        callback.onSuccess(new ClearLogResult());
    }

    public static final class ClearLogResult implements ResponseValues {}

    public static final class ClearLogParams implements RequestValues {}
}
