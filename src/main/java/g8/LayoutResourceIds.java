/*
 * Holds four layout resource ids as compile-time constants, which Java inlines into callers, so
 * changing one needs the callers recompiled.
 */
package g8;

public final class LayoutResourceIds {

    public static final int HEADER_LAYOUT_ID = 0x7f0d00af;

    public static final int FOOTER_LAYOUT_ID = 0x7f0d00b0;

    public static final int ITEM_LAYOUT_ID = 0x7f0d00b1;

    public static final int SCREEN_LAYOUT_ID = 0x7f0d00b2;
}
