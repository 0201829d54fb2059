/*
 * Empty final class: it declares no fields, constructors or methods.
 */
package com.raltatia.appwidget;

public final class AppWidgetHiltModule {
}
