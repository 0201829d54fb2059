/*
 * One-method contract that takes a CarDetailFragment for injection.
 */
package com.raltatia.activity.search;

public interface CarDetailFragment_GeneratedInjector {
  void injectCarDetailFragment(CarDetailFragment carDetailFragment);
}
