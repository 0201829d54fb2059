/*
 * Task listener that runs its runnable when the task ends, on success and on error alike.
 */
package co.lorbemex.android;

public class RunnableCallback implements UseCase.TaskListener {

  public final Runnable runnable;

  public RunnableCallback(MenuController controller, Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onError() {
    runnable.run();
  }

  @Override
  public void onSuccess(Object value) {
    runnable.run();
  }
}
