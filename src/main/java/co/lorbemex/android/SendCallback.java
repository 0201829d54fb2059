/*
 * On a loaded message, marks the sender not ready, then sends the message to the conversation
 * through the primary sender, then passes the same message to the next callback. Errors are only
 * forwarded.
 */
package co.lorbemex.android;

public class SendCallback implements LoadCallback {
  public final AudibleMessageRepository sender;
  public final String conversationId;
  public final LoadCallback next;

  public SendCallback(AudibleMessageRepository sender, String conversationId, LoadCallback callback) {
    this.sender = sender;
    this.conversationId = conversationId;
    this.next = callback;
  }

  @Override
  public void onSuccess(final Object str) {
    CallStrings message = (CallStrings) str;
    AudibleMessageRepository.setReady(sender, false);
    sender.primarySender.sendMessage(conversationId, message);
    next.onSuccess(message);
  }

  @Override
  public void onError() {
    next.onError();
  }

}
