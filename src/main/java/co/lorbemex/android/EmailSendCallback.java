/*
 * Adapts a SendEmailResponse load to the owner task's callback, wrapping success in an EmailResult
 * and forwarding errors.
 */
package co.lorbemex.android;

public class EmailSendCallback implements LoadCallback<SendEmailResponse> {

  public final EmailSendTask owner;

  public EmailSendCallback(EmailSendTask owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(SendEmailResponse value) {
    owner.callback.onSuccess(new EmailSendTask.EmailResult(value));
  }

  @Override
  public void onError() {
    owner.callback.onError();
  }
}
