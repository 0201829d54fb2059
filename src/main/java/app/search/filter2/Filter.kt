/*
 * One filter option with display texts; only selected can change.
 */
package app.search.filter2

data class Filter(
  val id: String,
  val displayName: String,
  val displaySubtitle: String,
  val isTextEnabled: Boolean = true,
  var selected: Boolean = false,
)
