package com.raltatia.ui.drawermenu;

/**
 * Entry point through which a NavigationDrawerFragment receives its injected members.
 */
public interface NavigationDrawerFragment_GeneratedInjector {
  void injectNavigationDrawerFragment(NavigationDrawerFragment navigationDrawerFragment);
}
