package com.raltatia.activity.caraccess;

/**
 * This is the entry point for injecting RenterCarKeyFragment. Its component must implement this
 * interface for the cast to succeed.
 */
public interface RenterCarKeyFragment_GeneratedInjector {
  void injectRenterCarKeyFragment(RenterCarKeyFragment renterCarKeyFragment);
}
