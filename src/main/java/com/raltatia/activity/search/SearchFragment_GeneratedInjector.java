/*
 * Declares the single call that injects dependencies into a SearchFragment.
 */
package com.raltatia.activity.search;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
