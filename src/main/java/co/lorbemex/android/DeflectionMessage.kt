/*
 * Action button message that also carries an optional deflection type, description and index.
 */
package co.lorbemex.android

internal class DeflectionMessage(message: String, val deflectionType: String?,
                                 val description: String?, val index: Int?) :
    ActionButton(message, null)
