package deeplink

/** Stand-in for the Bitly SDK's resolved link: the long URL a short link points to. */
class DeepLinkResult(
    private val url: String,
    private val details: Map<String, String?>,
    private val statusCode: Int,
    private val httpStatusCode: Int
) {
    fun url(): String = url
    fun details(): Map<String, String?> = details
    fun statusCode(): Int = statusCode
    fun httpStatusCode(): Int = httpStatusCode
}
