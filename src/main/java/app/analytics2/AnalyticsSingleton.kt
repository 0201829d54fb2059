/*
 * Declares AnalyticsSingleton, an object with no members or state.
 */
package app.analytics2

object AnalyticsSingleton
