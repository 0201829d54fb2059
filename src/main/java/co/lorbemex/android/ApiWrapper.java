package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

/**
 * Reads the stored arguments of the in-app IVR call (its call id, and whether a link started it).
 */
public class ApiWrapper extends UseCase<ApiWrapper.Params, ApiWrapper.Result> {
    public final WeakPair dependencies;

    public ApiWrapper(WeakPair dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void execute(Params params) {
        callback.onSuccess(new Result(dependencies.first.getArgs()));
    }

    public static final class Params implements UseCase.RequestValues {
    }

    public static final class Result implements UseCase.ResponseValues {
        public final InAppIvrCallArgs args;

        public Result(InAppIvrCallArgs args) {
            this.args = args;
        }
    }
}
