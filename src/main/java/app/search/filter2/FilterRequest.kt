/*
 * A titled group of filters; position is mutable and defaults to -1.
 */
package app.search.filter2

data class FilterRequest(
  val title: String,
  val filters: List<Filter>,
  val allFiltersName: String,
  var position: Int = -1
)
