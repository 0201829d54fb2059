/*
 * Short-lived activity that reports a failure and then reopens the right screen: startRestore
 * packs a message, a throwable and a restore type into the intent. onStart shows an error toast,
 * logs the throwable, uploads and clears the error log buffer, then opens the screen that matches
 * the type and finishes in every case.
 */
package co.lorbemex.android.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import co.lorbemex.android.ErrorReporter;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

/**
 * A plain {@link android.app.Activity} which is used to restore
 * calls, chats and the UJET activity.
 */
public class UjetRestoreActivity extends Activity {

    /**
     * The throwable travels as a Serializable extra and is read back with getSerializableExtra.
     * NEW_TASK lets this be called from a context that is not an activity.
     */
    public static void startRestore(Context context, String message, Throwable throwable, int restoreType) {
        Intent intent = new Intent(context, UjetRestoreActivity.class);
        intent.putExtra("restore_type", restoreType);
        intent.putExtra("restore_message", message);
        intent.putExtra("restore_throwable", throwable);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // Without an intent it falls back to UjetActivity and returns before the toast and
        // logging.
        if (intent == null) {
            Logger.warning("No intent in UjetRestoreActivity");
            UjetInternal.startUjetActivity();
            finish();
            return;
        }

        // Notify the user about the error
        Toast.makeText(this,
                R.string.ujet_error_call_unknown,
                Toast.LENGTH_LONG).show();

        // Log the error
        String message = intent.getStringExtra("restore_message");
        Throwable throwable = (Throwable) intent.getSerializableExtra("restore_throwable");
        // Logging and upload happen only when both message and throwable are present. The buffer
        // is cleared after upload so the same text is not sent again.
        if (message != null && throwable != null) {
            Logger.error(throwable, message);

            ErrorReporter errorReporter = Logger.listener;
            if (errorReporter != null) {
                errorReporter.upload(errorReporter.logBuffer.getText());
                errorReporter.logBuffer.clear();
            }
        }

        // Restore
        int restoreType = intent.getIntExtra("restore_type", 0);
        if (restoreType == 1) {
            Logger.info("Restore the call");
            UjetCallActivity.Companion.start(this);

        } else if (restoreType == 2) {
            Logger.info("Restore the chat");
            UjetChatActivity.Companion.start(this);

        } else if (restoreType == 3) {
            Logger.info("Restore the in-app ivr");
            UjetInAppIvrActivity.start(this);

        } else if (restoreType == 4) {
            Logger.info("Restore the host app");

        } else if (restoreType == 5) {
            Logger.info("Restore the host app after stop all services");
            killService(UjetCallService.class);
            killService(UjetChatService.class);
            killService(UjetInAppIvrCallService.class);

        } else {
            Logger.info("Restore the entry");
            UjetInternal.startUjetActivity();
        }

        finish();
    }

    /**
     * Exceptions from stopService are caught, so the remaining killService calls in type 5 still
     * run.
     */
    public final void killService(Class<? extends Service> serviceClass) {
        Logger.info("Kill the service " + serviceClass.getSimpleName());
        try {
            Intent stoppingIntent = new Intent(this, serviceClass);
            stopService(stoppingIntent);
        } catch (Exception ignore) {

        }
    }
}
