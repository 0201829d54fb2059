/*
 * One static setter writing the given CarInstrumentation into the fragment's carInstrumentation
 * field; a null argument is stored as is.
 */
package com.raltatia.activity.trips;

import com.raltatia.activity.search.CarInstrumentation;

import dagger.MembersInjector;

public final class PhotoViewerFragmentMembersInjector {

  public static void injectCarInstrumentation(PhotoViewerFragment instance,
      CarInstrumentation carInstrumentation) {
    instance.carInstrumentation = carInstrumentation;
  }
}
