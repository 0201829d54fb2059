/*
 * Declares the single entry point that fills a CarMapFragment's injected fields.
 */
package com.raltatia.activity.search;

public interface CarMapFragment_GeneratedInjector {
  void injectCarMapFragment(CarMapFragment carMapFragment);
}
