package co.lorbemex.android

import java.io.InputStream

/**
 * HTTP response object contains data resulted after an HTTP request.
 */
class HttpStreamResponse {

    /**
     * Status code after processing the request.
     */
    @JvmField var statusCode: Int

    /**
     * Response body as an input stream.
     */
    @JvmField var inputStream: InputStream

    /**
     * Headers of the response.
     */
    var headers: HeaderMap

    /**
     * The header map is wrapped in HeaderMap. The stream is stored unread, so the consumer reads
     * it.
     */
    constructor(statusCode: Int,
                inputStream: InputStream,
                headers: Map<String, List<String>>) {
        this.statusCode = statusCode
        this.inputStream = inputStream
        this.headers = HeaderMap(headers)
    }



}
