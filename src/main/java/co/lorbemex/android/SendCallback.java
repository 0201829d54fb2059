package co.lorbemex.android;

public class SendCallback implements Callback2 {
  public final Conversation2 sender;
  public final String conversationId;
  public final Callback2 next;

  public SendCallback(Conversation2 sender, String conversationId, Callback2 callback) {
    this.sender = sender;
    this.conversationId = conversationId;
    this.next = callback;
  }

  /**
   * Clears the loading flag, sends the message, then forwards it. A failure skips both steps and
   * only forwards.
   */
  @Override
  public void onSuccess(final Object str) {
    CallStrings message = (CallStrings) str;
    Conversation2.setReady(sender, false);
    sender.primarySender.sendMessage(conversationId, message);
    next.onSuccess(message);
  }

  @Override
  public void onError() {
    next.onError();
  }

}
