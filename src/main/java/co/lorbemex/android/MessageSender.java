/*
 * Sends messages to a conversation, directly or through a load callback.
 */
package co.lorbemex.android;

public interface MessageSender {
  void sendMessage(String conversationId, CallStrings message);
  void sendWithCallback(String conversationId, LoadCallback<CallStrings> callback);
}
