package co.lorbemex.android

/**
 * url defaults to an empty string, unlike the nullable fields.
 */
internal data class Image(
  @JsonKey("text")
  val text: String? = null,
  @JsonKey("file_name")
  val fileName: String? = null,
  @JsonKey("url")
  val url: String = ""
)
