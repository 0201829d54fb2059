/*
 * HTTP result holding the status code and raw body, plus either a parsed body or a body string.
 * Each constructor sets one of these two and leaves the other null.
 */
package co.lorbemex.android

class HttpResponse<T> {
  @JvmField val statusCode: Int
  @JvmField val rawBody: String
  @JvmField val body: T?
  @JvmField val bodyString: String?
  @JvmField val error: HeaderMap?

  constructor(statusCode: Int, rawBody: String, body: T?, error: HeaderMap?) {
    this.statusCode = statusCode
    this.rawBody = rawBody
    this.body = body
    bodyString = null
    this.error = error
  }

  constructor(statusCode: Int, rawBody: String, bodyString: String?, error: HeaderMap?) {
    this.statusCode = statusCode
    this.rawBody = rawBody
    body = null
    this.bodyString = bodyString
    this.error = error
  }
}
