/*
 * No-op TaskCallback for callers that ignore both success and failure.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class EmptyTaskCallback<T> implements TaskCallback<T> {

  @Override
  public void onTaskSuccess(T result) {}

  @Override
  public void onTaskFailure() {}
}
