package deeplink

/** Stand-in for the Bitly SDK's link error. */
class DeepLinkError(private val message: String?) {
    fun message(): String? = message
}
