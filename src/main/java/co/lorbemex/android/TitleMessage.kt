/*
 * An ActionButton that carries only a title, with null as its second argument.
 */
package co.lorbemex.android

class TitleMessage(title: String) : ActionButton(title, null)
