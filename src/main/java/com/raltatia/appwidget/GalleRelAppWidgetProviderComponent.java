package com.raltatia.appwidget;

/**
 * HiltAppWidgetProvider casts its broadcast receiver component to this type, so that component
 * must implement it.
 */
public interface GalleRelAppWidgetProviderComponent {
    /** Injects dependencies into the widget provider. */
    void injectProvider(GalleRelAppWidgetProvider provider);
}
