package co.lorbemex.android;

/**
 * Holds the results from two different sources to be
 * delivered to a single callback.
 *
 * @param <R>  the {@link co.lorbemex.android.UseCase.ResponseValues} of the first result
 * @param <R2> the {@link co.lorbemex.android.UseCase.ResponseValues} of the second result
 */
public class ResultHolder<R extends UseCase.ResponseValues, R2 extends UseCase.ResponseValues> {
    public boolean hasResult;
    public boolean hasSecondResult;
    public R result;
    public R2 secondResult;
    public final TaskRunner executor;

    public ResultHolder(TaskRunner executor) {
        this.executor = executor;
    }

    /**
     * Setter that returns the value so it can be used inside an expression.
     */
    public static boolean setHasResult(ResultHolder holder, boolean hasResult) {
        holder.hasResult = hasResult;
        return hasResult;
    }

    public static boolean setHasSecondResult(ResultHolder holder, boolean hasSecondResult) {
        holder.hasSecondResult = hasSecondResult;
        return hasSecondResult;
    }

    /**
     * Sends the results to the specified {@link ResultListener} once each of them is
     * either set or marked as received.
     *
     * @param holder   The holder of both results
     * @param listener The listener to receive both results
     */
    public static void notifyListener(ResultHolder holder, ResultListener listener) {
        UseCase.ResponseValues result = holder.result;
        // Each side counts as settled once it has a value or its flag is set. For example, a first
        // result set with its flag false and a failed second side (null, flag true) delivers
        // (result, false, null, true). Nothing is reset, so a later change can notify again.
        if (result == null && !holder.hasResult || holder.secondResult == null && !holder.hasSecondResult) {
            return;
        }

        listener.onResult(result, holder.hasResult, holder.secondResult, holder.hasSecondResult);
    }

    /**
     * Implement this to receive the two results.
     *
     * @param <R>  The first {@link co.lorbemex.android.UseCase.ResponseValues}
     * @param <R2> The second {@link co.lorbemex.android.UseCase.ResponseValues}
     */
    public interface ResultListener<R, R2> {
        void onResult(R result, boolean hasResult,
                      R2 result2, boolean hasSecondResult);
    }
}
