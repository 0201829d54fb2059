/*
 * Declares a singleton object with no members, state or behavior.
 */
package com.raltatia.core.analytics

object AnalyticsScope
