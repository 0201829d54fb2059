/*
 * Car category handler that discards the item; invoking it has no effect.
 */
package app.search

import app.filters.CarCategory

private object SearchScreenIgnoreItem : (CarCategory) -> Unit {
    override fun invoke(item: CarCategory) = Unit
}
