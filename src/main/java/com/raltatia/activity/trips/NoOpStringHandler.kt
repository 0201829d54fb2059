/*
 * A string handler that ignores its argument, for callers that need one but want no action.
 */
package com.raltatia.activity.trips

internal object NoOpStringHandler : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
