package co.lorbemex.android

/**
 * Carries an integer code with the title and passes null as ActionButton's second argument.
 */
internal class CodedMessage(title: String, val code: Int) : ActionButton(title, null)
