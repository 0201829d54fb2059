/*
 * HTTP callback that stores the expected voice call wait time and the connect deadline in the call
 * repository of the presenter's local repository.
 */
package co.lorbemex.android;

public class VoiceCallWaitCallback implements HttpCallback<ChannelIds> {
  public final ChannelMenuPresenter waiter;

  public VoiceCallWaitCallback(ChannelMenuPresenter owner) {
    this.waiter = owner;
  }

  @Override
  public void onResponse(HttpRequest call, HttpResponse<ChannelIds> response) {
    ChannelIds body = response.body;
    if (response.statusCode == 200 && body != null) {
      saveWaitTime(body.voiceCall);
    } else {
      // A non-200 status or an empty body falls back to 86400 seconds, one day, just as a failed
      // request does.
      saveWaitTime(86400);
    }
  }

  @Override
  public void onFailure(HttpRequest call, Throwable error) {
    saveWaitTime(86400);
  }

  public final void saveWaitTime(int waitTime) {
    long now = System.currentTimeMillis();
    // Wait time is in seconds and floored at 30 only for the deadline: a waitTime of 10 stores 10
    // but sets the deadline to now plus 30,000 ms.
    long expectedTimeout = now + (Math.max(30, waitTime) * 1000L);
    waiter.localRepository.getCallRepository().putInt("call_wait_time", waitTime);
    waiter.localRepository.getCallRepository().putLong("expected_connect_time", expectedTimeout);
  }
}
