/*
 * Wraps a list of Translator instances behind one read-only property.
 */
package translation

import translator.Translator

class TranslatorList(val translators: List<Translator>)
