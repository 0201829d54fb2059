/*
 * Serializes to a JSON body that nests the status string inside a chat object.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class ChatStatusRequest(
    status: String?) {

  class ChatStatus(@SerializedName("status") val status: String?)

  @SerializedName("chat")
  val chat: ChatStatus = ChatStatus(status)
}
