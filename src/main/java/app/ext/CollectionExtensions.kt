/*
 * addAllVarargs copies the varargs into a list, then adds every item.
 */
package app.ext

fun <T> MutableCollection<T>.addAllItems(items: Collection<T>) {
  addAll(items)
}

fun <T> MutableCollection<T>.addAllVarargs(vararg items: T) {
  addAllItems(items.toList())
}
