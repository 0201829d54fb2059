/*
 * Shared DecimalFormat keeping at most one decimal: 2.56 gives "2.6", 4.0 gives "4".
 */
package app.search.list

import java.text.DecimalFormat

object NumberFormatter {
  val formatter: DecimalFormat = DecimalFormat("#.#")
}
