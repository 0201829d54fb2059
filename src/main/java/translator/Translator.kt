package translator

/**
 * A translator held in translation.TranslatorList; its callers use no members of it.
 */
interface Translator
