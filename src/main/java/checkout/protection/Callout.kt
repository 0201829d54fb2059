package checkout.protection

import o2.j0_2

/**
 * Styled highlight text; the premium option passes one, the standard option null.
 */
internal data class Callout(
    val style: j0_2,
    val text: String,
)
