package co.lorbemex.android;

/**
 * Created once by ExecutorProvider before it builds its executors; it holds nothing.
 */
public final class ExecutorWarmup {
}
