package app.common2;

/**
 * Build-wide switches. DEBUG_MODE is off: this is the release build (see app.di3.ReleaseFlags).
 */
public final class AppFlags {
  public static final boolean DEBUG_MODE = false;

  private AppFlags() {
  }
}
