/*
 * Mutable holder for a widget's texts, length limits, links and ChatEventUser style, with every
 * field set through the single constructor.
 */
package co.lorbemex.android;

public class WidgetSettings {

    public String title;
    public String subtitle;
    public String description;
    public int maxLength;
    public int minLength;
    public String hint;
    public String url;
    public String iconUrl;
    public ChatEventUser style;

    /**
     * Parameter order differs from field order: style comes first and maxLength precedes
     * minLength, so swapping those two ints still compiles.
     */
    public WidgetSettings(ChatEventUser style, String title, String subtitle, String description, int maxLength, int minLength, String hint, String url, String iconUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.hint = hint;
        this.url = url;
        this.iconUrl = iconUrl;
        this.style = style;
    }
}
