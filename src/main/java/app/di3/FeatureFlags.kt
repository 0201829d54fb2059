/*
 * Declares one top-level feature check, which always returns false.
 */
package app.di3

fun isFeatureEnabled(): Boolean = false
