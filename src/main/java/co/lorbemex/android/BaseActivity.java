/*
 * Gives each screen shared locale handling and a local close broadcast. onCreate records the
 * current locale, starts locale observation and registers closeReceiver with
 * LocalBroadcastManager, which onDestroy unregisters, so the two must stay paired. Observation
 * restarts in onNewIntent and onResume, onPause hands the locale recorded at creation to
 * updateLocale, and onStop flushes any pending error-report batch. setupViews, from subclasses,
 * runs inside onCreate before super.onCreate.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;


import java.util.Locale;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseActivity extends AppCompatActivity {

  public Locale locale;

  static {
    // Runs once when the class loads, letting AppCompat inflate vector drawables from resources
    // for every subclass.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Closes activity when receiving a close broadcast.
   */
  public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Any other action is ignored, though the filter built in onCreate admits only this one.
      if ("co.lorbemex.broadcast.close_sdk".equals(action)) {
        finish();
      }
    }
  };

  /**
   * A locale value that arrives once the activity is finishing or destroyed is dropped rather than
   * applied.
   */
  public final void observeLocale() {
    LocaleCallbacks callbacks = ServiceLocator.createRemoteRepository(this);
    LocaleCallbacks.Listener callback = new LocaleCallbacks.Listener() {
      @Override
      public void onLocaleChanged(String value) {
        if (!isFinishing() && !isDestroyed()) {
          applyLocale(value);
        }
      }
    };
    callbacks.load(callback);
  }

  @Override
  public void finish() {
    super.finish();
  }

  /**
   * Returns false without changing anything when the activity is finishing or destroyed; otherwise
   * returns what setLocaleFromTag reports.
   */
  public boolean applyLocale(String tag) {
    if (!isFinishing() && !isDestroyed()) {
      return UjetUtils.setLocaleFromTag(this, tag);
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    locale = UjetUtils.getCurrentLocale(this);
    observeLocale();
    setFinishOnTouchOutside(false);
    Logger.discard("onCreate %s", getClass().getSimpleName());

    LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(this);
    IntentFilter filter = new IntentFilter("co.lorbemex.broadcast.close_sdk");
    broadcastHelper.registerReceiver(closeReceiver, filter);

    setupViews();

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    Logger.discard("onDestroy %s", getClass().getSimpleName());
    LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(this);
    broadcastHelper.unregisterReceiver(closeReceiver);
    super.onDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    observeLocale();
    Logger.discard("onNewIntent %s", getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    // Passes the locale captured in onCreate, not any tag applied later through applyLocale.
    UjetUtils.updateLocale(this, locale);
    Logger.discard("onPause %s", getClass().getSimpleName());
    super.onPause();
  }

  @Override
  public void onResume() {
    observeLocale();
    super.onResume();
    Logger.discard("onResume %s", getClass().getSimpleName());
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.discard("onStart %s", getClass().getSimpleName());
  }

  @Override
  public void onStop() {
    // Logger.listener may be null; when present, its pending batch is uploaded and then cleared so
    // a later stop does not send it again.
    ErrorReporter errorReporter = Logger.listener;
    if (errorReporter != null) {
      errorReporter.upload(errorReporter.pendingBatch.getText());
      errorReporter.pendingBatch.clear();
    }
    Logger.discard("onStop %s", getClass().getSimpleName());
    super.onStop();
  }

  public abstract void setupViews();
}
