/*
 * Builds maps from a key function that may return null, and skips those items. associateNotNull
 * keeps the last item for each key, while groupByNotNull lists every item in first-seen key order.
 */
package app.ext

inline fun <A, B : Any> Iterable<A>.associateNotNull(fn: (A) -> B?): Map<B, A> =
  mapNotNull { fn(it)?.let { k -> k to it } }.toMap()

inline fun <A, B : Any> Iterable<A>.groupByNotNull(fn: (A) -> B?): Map<B, List<A>> {
  val map = LinkedHashMap<B, MutableList<A>>()
  for (item in this) {
    val key = fn(item) ?: continue
    val list = map[key]
    if (list == null) {
      map[key] = mutableListOf(item)
    } else {
      list.add(item)
    }
  }
  return map
}
