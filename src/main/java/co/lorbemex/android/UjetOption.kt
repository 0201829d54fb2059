package co.lorbemex.android

/**
 * Options of [Ujet.init]: the default language of the support screens and the phone number dialed
 * when the SDK can't reach the support desk.
 */
class UjetOption private constructor(builder: Builder) {
    val defaultLanguage: String? = builder.defaultLanguage
    val fallbackPhoneNumber: String? = builder.fallbackPhoneNumber

    class Builder {
        internal var defaultLanguage: String? = null
        internal var fallbackPhoneNumber: String? = null

        fun setDefaultLanguage(language: String?): Builder = apply { defaultLanguage = language }

        fun setFallbackPhoneNumber(phoneNumber: String?): Builder = apply { fallbackPhoneNumber = phoneNumber }

        fun build(): UjetOption = UjetOption(this)
    }
}
