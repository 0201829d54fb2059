package app.database.dao;

/**
 * Base for tasks whose work must not run concurrently.
 * Used by a few Room DAO classes.
 */
public abstract class SynchronizedTask {

    /**
     * Perform the same as 'perform()' but in a 'synchronized' block so it is not called
     * simultaneously by different threads.
     */
    public synchronized void runSafely() {
        perform();
    }

    /**
     * Holds the work; calling it through runSafely keeps calls on one instance from overlapping.
     */
    protected abstract void perform();
}
