/*
 * An ActionButton built from a title alone, with null as its second argument.
 */
package co.lorbemex.android

class TitledItem(title: String) : ActionButton(title, null)
