/*
 * Performs one blocking HTTP request through an HttpURLConnection instrumented by Firebase
 * Performance. It applies timeouts, method, headers and a multipart or raw body, reads the status
 * code, and hands the listener either a streamed response or the IOException. The stream and
 * connection are closed in finally right after the listener returns, so the listener must read the
 * stream inside onResponse.
 */
package co.lorbemex.android

import android.os.SystemClock
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import android.webkit.URLUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Runs an HTTP request and passes the response or the failure to the listener.
 */
internal class HttpRequestTask : Runnable {
  private val request: HttpRequest
  private val logEnabled: Boolean
  private val listener: DownloadCallback?

  constructor(request: HttpRequest, listener: DownloadCallback?) {
    this.request = request
    // The two-argument constructor always enables logging.
    logEnabled = true
    this.listener = listener
  }

  constructor(
    request: HttpRequest,
    logEnabled: Boolean,
    listener: DownloadCallback?
  ) {
    this.request = request
    this.logEnabled = logEnabled
    this.listener = listener
  }

  override fun run() {
    var stream: InputStream? = null
    var connection: HttpURLConnection? = null
    val startTime = SystemClock.elapsedRealtime()
    try {
      val url = URL(request.url)
      connection = if (URLUtil.isHttpUrl(request.url)) {
        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
      } else {
        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
      }
      connection.doInput = true
      // Timeouts
      request.timeout.let { timeout ->
        if (timeout > 0) {
          // A positive timeout in milliseconds is used for both connecting and reading; zero or a
          // negative value falls back to 60000 ms for each.
          connection.readTimeout = timeout
          connection.connectTimeout = timeout
        } else {
          connection.readTimeout = 60000
          connection.connectTimeout = 60000
        }
      }

      // Request method
      connection.requestMethod = request.method.value

      // Request headers
      request.headers?.forEach { (key, value) ->
        connection.setRequestProperty(key, value)
      }

      // For PATCH method, add the method override header
      if (request.method === HttpMethod.Patch) {
        // Every PATCH request carries this header in addition to the method name taken from
        // request.method.value.
        connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
      }

      // Request body
      val parts = request.multipartContents
      val multipartRequestWriter: MultipartRequestWriter
      // Multipart parts take precedence. A non-empty raw body is written only when there are no
      // parts, and with neither, no output stream is opened.
      if (parts?.isNotEmpty() == true) {
        multipartRequestWriter = MultipartRequestWriter(connection, "UTF-8")
        for (part in parts) {
          multipartRequestWriter.writePart(part)
        }
        multipartRequestWriter.finish()
      } else if (!request.body.isNullOrEmpty()) {
        // Raw content case
        connection.doOutput = true
        val outputStream = connection.outputStream
        // Kotlin's toByteArray encodes the body string as UTF-8.
        outputStream.write(request.body?.toByteArray())
        outputStream.close()
      }

      // Connect to the remote resource and obtain the response status code
      val statusCode = connection.responseCode
      // Any status outside 200 to 299 reads the error stream, which HttpURLConnection can return
      // as null, so the response may carry a null stream.
      stream = if (statusCode < 200 || statusCode > 299) {
        connection.errorStream
      } else {
        connection.inputStream
      }
      if (logEnabled) {
        // Elapsed time is shown in seconds: 1530 ms of elapsedRealtime prints as 1.53s.
        Logger.debug(
          "%s %s => %d (%.2fs)",
          request.method,
          request.url,
          statusCode,
          (SystemClock.elapsedRealtime() - startTime) / 1e3f
        )
      }

      // Pass the response to the listener while the stream is still open.
      listener?.onResponse(request, HttpStreamResponse(statusCode, stream, connection.headerFields))
    } catch (e: IOException) {
      e.printStackTrace()
      // MalformedURLException is an IOException, so a bad URL also reaches onFailure; the listener
      // is notified before the warning is logged.
      listener?.onFailure(request, e)
      if (logEnabled) {
        Logger.warning(
          "[Failed %s] %s %s (%.2fs)",
          e.message,
          request.method,
          request.url,
          (SystemClock.elapsedRealtime() - startTime) / 1e3f
        )
      }
    } finally {
      if (stream != null) {
        UjetUtils.closeQuietly(stream)
      }
      connection?.disconnect()
    }
  }
}
