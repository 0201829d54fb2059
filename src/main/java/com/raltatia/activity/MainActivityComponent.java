/*
 * Injection entry point that fills the dependencies of a MainActivity instance.
 */
package com.raltatia.activity;

public interface MainActivityComponent {
  void injectMainActivity(MainActivity mainActivity);
}
