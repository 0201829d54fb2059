/*
 * Collects the results of a fixed number of element tasks. Once all of them have answered, it
 * reports one typed array or a single failure through its own TaskCallback<T[]> methods.
 * taskCallback() gives each task a callback that stores its result or counts its failure, then
 * calls checkCompletion.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.lang.reflect.Array;
import java.util.ArrayList;

public abstract class ArrayResultCollector<T> implements TaskCallback<T[]> {
  public final ArrayList<T> results;
  public final int expectedCount;
  public final Class<T> elementType;
  public int successCount;
  public int failureCount;

  public ArrayResultCollector(Class<T> elementType, int expectedCount) {
    this.elementType = elementType;
    this.expectedCount = expectedCount;
    this.results = new ArrayList<>(expectedCount);
  }

  /**
   * Succeeds only when every task succeeded, e.g. 3 of 3. With 2 successes and 1 failure out of 3
   * it fails, and while answers are missing it waits. The array keeps results in arrival order,
   * built with Array.newInstance so it has the real element type.
   */
  public static <T> void checkCompletion(ArrayResultCollector<T> mediaPathClient) {
    if (mediaPathClient.successCount == mediaPathClient.expectedCount) {
      T[] array = (T[]) Array.newInstance(
          mediaPathClient.elementType, mediaPathClient.expectedCount);
      mediaPathClient.onTaskSuccess(mediaPathClient.results.toArray(array));
    } else if (mediaPathClient.successCount + mediaPathClient.failureCount == mediaPathClient.expectedCount) {
      mediaPathClient.onTaskFailure();
    }
  }

  /**
   * The callback of one element's task: its result is collected, and the whole array is reported
   * once every task has answered.
   */
  public TaskCallback<T> taskCallback() {
    return new TaskCallback<T>() {
      @Override
      public void onTaskSuccess(T result) {
        results.add(result);
        successCount++;
        checkCompletion(ArrayResultCollector.this);
      }

      @Override
      public void onTaskFailure() {
        failureCount++;
        checkCompletion(ArrayResultCollector.this);
      }
    };
  }
}
