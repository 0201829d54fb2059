/*
 * Holds an HTTP request: URL, method, optional body, multipart attachments, headers and timeout.
 * The nested builder gathers placeholder params, query params, headers, body, attachments and
 * timeout. Its build() first expands the URL through buildUrl, then copies the gathered parts onto
 * a new request.
 */
package co.lorbemex.android

import android.net.Uri

class HttpRequest(@JvmField var url: String, @JvmField var method: HttpMethod) {
    var body: String? = null
    internal var multipartContents: List<AttachmentInfo>? = null
    var headers: HashMap<String, String>? = null

    /**
     * The connect and read timeout of the http request in milliseconds; 0 keeps the default
     */
    var timeout = 0

    override fun toString(): String {
        return "[$method] $url"
    }

    fun putHeader(key: String, value: String) {
        // The map is created on first use, and a repeated key replaces the earlier value.
        headers = (headers ?: HashMap()).apply { this[key] = value }
    }

    class HttpRequestBuilder {
        var url: String? = null
        var path: String? = null
        var method: HttpMethod
        var params: HashMap<String, Any>? = null
        var queryParams: HashMap<String, Any?>? = null
        var headers: HashMap<String, String>? = null
        var body: String? = null
        internal var multipartContents: MutableList<AttachmentInfo>? = null
        var timeout = 0

        /**
         * With this constructor path stays null, so buildUrl uses url alone plus any query string.
         */
        constructor(url: String?, method: HttpMethod) {
            this.url = url
            this.method = method
        }

        constructor(url: String?, path: String?, method: HttpMethod) {
            this.url = url
            this.path = path
            this.method = method
        }

        /**
         * Stores a value for a {key} placeholder that buildUrl substitutes, and setting the same
         * key again overwrites it.
         */
        fun param(key: String, value: Any): HttpRequestBuilder {
            this.params = (params ?: HashMap()).apply {
                this[key] = value
            }
            return this
        }

        /**
         * A null value is kept and ends up in the query as the text null, because toString is
         * applied before encoding.
         */
        fun queryParam(key: String, o: Any?): HttpRequestBuilder {
            queryParams = (queryParams ?: HashMap()).apply {
                this[key] = o
            }
            return this
        }

        /**
         * Setting a body also sets the JSON Content-Type header, and a later header call with the
         * same key overrides it.
         */
        fun body(body: String): HttpRequestBuilder {
            this.body = body
            return header("Content-Type", "application/json; charset=UTF-8")
        }

        /**
         * Each param replaces only the first {key} in url and in path. For example url base/{id},
         * path /items/{n}, params id=5 and n=2, and queryParam q="a b" give
         * base/5/items/2?q=a%20b.
         */
        fun buildUrl(): String {
            params?.entries?.forEach { entry ->
                val key = entry.key
                val value = entry.value
                url = url?.replaceFirst(String.format("\\{%s\\}", key).toRegex(), value.toString())
                path = path?.replaceFirst(String.format("\\{%s\\}", key).toRegex(), value.toString())
            }
            val sb = StringBuilder()
            sb.append(url)
            if (path != null) {
                sb.append(path!!)
            }
            // Query pairs follow HashMap iteration order, not the order of the queryParam calls.
            queryParams?.also {
                val query = it.map { (key, value) ->
                    "${Uri.encode(key)}=${Uri.encode(value.toString())}"
                }.joinToString("&")
                sb.append("?$query")
            }
            return sb.toString()
        }

        internal fun multipart(vararg multipartContents: AttachmentInfo): HttpRequestBuilder {
            // Appends to attachments from earlier multipart calls rather than replacing them.
            this.multipartContents =
                (this.multipartContents ?: ArrayList()).apply {
                    addAll(multipartContents)
                }
            return this
        }

        fun header(key: String, value: String): HttpRequestBuilder {
            headers = (headers ?: HashMap()).apply { put(key, value) }
            return this
        }

        /**
         * Attachments are copied into a new list, but the headers map is handed over as is, so the
         * built request and the builder share it.
         */
        fun build(): HttpRequest {
            val url = buildUrl()
            val request = HttpRequest(url, method)
            multipartContents?.also {
                request.multipartContents = it.toList()
            }
            body?.also {
                request.body = it
            }
            headers?.also {
                request.headers = it
            }
            // Timeout keeps its default 0 unless a positive value was set.
            if (timeout > 0) request.timeout = timeout
            return request
        }

    }
}
