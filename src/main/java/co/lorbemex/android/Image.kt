/*
 * Gson model of an image with optional text and file name, and a non-null url that defaults to
 * empty.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal data class Image(
  @SerializedName("text")
  val text: String? = null,
  @SerializedName("file_name")
  val fileName: String? = null,
  @SerializedName("url")
  val url: String = ""
)
