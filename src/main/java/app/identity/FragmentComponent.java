/*
 * Declares the component hook that fills in an IdentityVerificationFragment's injected members.
 */
package app.identity;

public interface FragmentComponent {
  void inject(IdentityVerificationFragment fragment);
}
