package app.identity;

/** Resource identifiers used by the identity feature. */
public final class ResourceIds {

  /**
   * Compile-time constants are inlined into callers, so changing them requires recompiling those
   * callers.
   */
  public static final int firstId = 2131558435;

  public static final int secondId = 2131558522;

  public static final int thirdId = 2131558523;
}
