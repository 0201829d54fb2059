package co.lorbemex.android;

/**
 * The flow behind a support screen that (re)starts each time the screen resumes.
 */
public interface SessionLifecycle {
    void start();
}
