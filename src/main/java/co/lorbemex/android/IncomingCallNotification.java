/*
 * Notification helper for incoming calls. The constructor registers a high-importance channel on
 * newer Android versions; createIntent builds the intent that opens the incoming-call activity for
 * the current callId, optionally tagged accepted or declined; isNightMode reports the app's night
 * setting.
 */
package co.lorbemex.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.data.LocalRepository;

public class IncomingCallNotification extends NotificationHelper {
  public final Context appContext;
  /**
   * Copied into each intent as "call_id"; it must be set before createIntent, otherwise the
   * default 0 is sent.
   */
  public int callId;
  public Handler handler;
  public final ApiManager listener;
  public final LocalRepository repository;

  public IncomingCallNotification(Context context,
      ApiManager listener,
      LocalRepository repository) {
    super(context);
    this.appContext = context.getApplicationContext();
    this.listener = listener;
    this.repository = repository;

    // From Android N on, the channel "ujet_incoming_call_notification" is created with high
    // importance and the incoming-call title as its name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      String channelId = "ujet_incoming_call_notification";
      int importance = NotificationManager.IMPORTANCE_HIGH;
      createChannel(channelId, R.string.ujet_incoming_call_title, importance);
    }
  }

  public final Intent createIntent(CallResponse response) {
    Intent intent = new Intent(appContext, UjetIncomingCallActivity.class);
    // NEW_TASK lets the activity start from the application context, and with CLEAR_TASK any
    // existing task is cleared so this activity becomes its root.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    intent.putExtra("call_id", callId);

    // Any other response adds no status extra, leaving the activity only the call id.
    if (response == CallResponse.CallAccepted) {
      intent.putExtra("incoming_call_status", CallResponse.CallAccepted);
    } else if (response == CallResponse.CallDeclined) {
      intent.putExtra("incoming_call_status", CallResponse.CallDeclined);
    }

    return intent;
  }

  public final boolean isNightMode() {
    // The mask keeps only the night bits, so UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED both give
    // false.
    int currentNightMode = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
      return true;
    }

    return false;
  }
}
