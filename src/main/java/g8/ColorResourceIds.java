/*
 * Holds a color resource id as a compile-time constant, which Java inlines into every caller.
 */
package g8;

public final class ColorResourceIds {

    public static final int PRIMARY_COLOR_ID = 0x7f0600a7;
}
