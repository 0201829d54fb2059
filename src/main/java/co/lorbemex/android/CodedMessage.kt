/*
 * Action button message carrying an integer code, which becomes 0 when none is given.
 */
package co.lorbemex.android

internal class CodedMessage(message: String, hexCode: Int?) : ActionButton(message, null) {
    val code: Int = hexCode ?: 0
}
