/*
 * Holds three string resource ids as compile-time constants, which Java inlines into every caller.
 */
package g8;

public final class StringResourceIds {

    public static final int ERROR_MESSAGE_ID = 0x7f140666;

    public static final int RETRY_LABEL_ID = 0x7f140667;

    public static final int APP_NAME_ID = 0x7f140669;
}
