/*
 * Injection entry point that the base activity casts its component to.
 */
package com.raltatia.feature.inspection.walkaround;

public interface WalkaroundInspectionActivityComponent {
  void inject(WalkaroundInspectionActivity activity);
}
