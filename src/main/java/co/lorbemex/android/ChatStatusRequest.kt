package co.lorbemex.android

internal class ChatStatusRequest(
    status: String?) {

  class ChatStatus(@JsonKey("status") val status: String?)

  /**
   * Serializes as a nested object, e.g. {"chat": {"status": "..."}}.
   */
  @JsonKey("chat")
  val chat: ChatStatus = ChatStatus(status)
}
