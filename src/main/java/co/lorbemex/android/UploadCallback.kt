/*
 * Turns an upload's raw response into a task result. Status 201 reports success with the request's
 * "key" field, which is null when there are no fields or no such key. Any other status, or an I/O
 * failure, reports failure.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import java.io.IOException
import java.net.HttpURLConnection

internal class UploadCallback(
  private val callback: TaskCallback<Any?>,
  private val request: UploadRequest
) : DownloadCallback {

  override fun onResponse(httpRequest: HttpRequest, httpResponse: HttpStreamResponse) {
    val responseCode = httpResponse.statusCode
    // The body is read for every status so it can be logged in both branches.
    val response = UjetUtils.readStreamToString(httpResponse.inputStream)
    when (responseCode) {
      HttpURLConnection.HTTP_CREATED -> {
        Logger.debug(
          "%s %s\n => [%d] %s",
          httpRequest.method,
          httpRequest.url,
          responseCode,
          response
        )
        callback.onTaskSuccess(request.fields?.get("key"))
      }
      else -> {
        Logger.warning(
          "%s %s\n => [%d] %s",
          httpRequest.method,
          httpRequest.url,
          responseCode,
          response
        )
        callback.onTaskFailure()
      }
    }
  }

  override fun onFailure(request: HttpRequest, e: IOException) {
    callback.onTaskFailure()
  }
}
