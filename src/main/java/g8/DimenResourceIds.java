/*
 * Holds two dimension resource ids as compile-time constants, which Java inlines into every
 * caller.
 */
package g8;

public final class DimenResourceIds {

    public static final int SPACING_LARGE_ID = 0x7f08017f;

    public static final int SPACING_SMALL_ID = 0x7f080182;
}
