/*
 * Declares the entry point the component calls to inject a SearchComposableFragment.
 */
package com.raltatia.activity.search;

public interface SearchComposableFragment_GeneratedInjector {
  void injectSearchComposableFragment(SearchComposableFragment searchComposableFragment);
}
