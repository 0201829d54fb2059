package co.lorbemex.android;

public class ClearLogTask extends UseCase {

    public final WeakPair dependencies;

    public ClearLogTask(WeakPair dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Params of another type throw ClassCastException. There is no error path, so success is
     * always reported after clearing.
     */
    @Override
    public void execute(Params params) {
        ClearLogParams values = (ClearLogParams) params;
        dependencies.dataStore.clear();

        listener.onSuccess(new ClearLogResult());
    }

    public static final class ClearLogResult implements Result {}

    public static final class ClearLogParams implements Params {}
}
