/*
 * Abstract base for a service that lives for one communication session. onCreate wires its
 * collaborators through ServiceLocator, remembers the current locale, starts a remote load whose
 * listener applies any new locale tag, registers the service with UjetInternal and subscribes
 * commandReceiver to two local broadcasts, which it routes to the abstract onCloseSdk and
 * onEndCommunication hooks. onDestroy undoes this in turn: it unsubscribes, cancels any timer,
 * clears the preferences, unregisters from UjetInternal, deletes the session's photo and video
 * files and restores the saved locale.
 */
package co.lorbemex.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;

/**
 * Base service for an ongoing communication. Reacts to the close SDK and end communication
 * broadcasts and removes captured photos and videos when destroyed.
 */
public abstract class CommunicationService extends Service {

    public ApiManager mainComponent;
    public UjetContext appState;
    public LocalRepository repository;
    public UploadRepository preferences;
    public Locale locale;
    /**
     * Only cancelled and cleared in this class, in onDestroy.
     */
    public Timer timer;
    /**
     * Registered only with LocalBroadcastManager, so it sees in-process broadcasts; a null or
     * unrecognized action is ignored.
     */
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "co.lorbemex.broadcast.close_sdk":
                    onCloseSdk();
                    break;
                case "co.lorbemex.broadcast.end_communication":
                    onEndCommunication();
                    break;
            }
        }
    };

    public abstract void onCloseSdk();

    public abstract void onEndCommunication();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new WeakBinder wrapping this service.
        return new WeakBinder<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mainComponent = ServiceLocator.createMainComponent(this);
        this.appState = ServiceLocator.createAppState(this);
        this.repository = LocalRepository.getInstance(this, AppConfig.INSTANCE);

        Reference holderRef = SharedPrefsHolder.instance;
        // A new holder is made only when none exists or the weakly held one has been collected.
        if ((holderRef != null ? (SharedPrefsHolder) holderRef.get() : null) == null) {
            SharedPrefsHolder sharedPrefsHolder = new SharedPrefsHolder(this);
            SharedPrefsHolder.instance = new WeakReference<>(sharedPrefsHolder);
        }

        preferences = ServiceLocator.createPreferences(this);
        // Captured before the remote load below can switch the locale, so onDestroy can put it
        // back.
        locale = UjetUtils.getCurrentLocale(this);
        ServiceLocator.createRemoteRepository(this).load(new LocaleCallbacks.Listener() {
            @Override
            public void onLocaleChanged(String newLocale) {
                UjetUtils.setLocaleFromTag(CommunicationService.this, newLocale);
            }
        });

        UjetInternal.setCommunicationService(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.close_sdk");
        filter.addAction("co.lorbemex.broadcast.end_communication");
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps a late broadcast from calling the subclass hooks during
        // teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        preferences.clearAll();
        UjetInternal.setCommunicationService(null);

        File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictureDir != null && pictureDir.exists()
                && pictureDir.isDirectory()) {
            File[] images = pictureDir.listFiles();
            for (File image : images) {
                // Only files with this prefix are removed; a failed delete is only logged and the
                // loop goes on.
                if (image.getName().startsWith("ujet_photo_")) {
                    if (image.delete()) {
                        Logger.debug("%s was deleted", image.getName());
                    } else {
                        Logger.debug("File to delete %s", image.getName());
                    }
                }
            }
        }

        File moviesDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (moviesDir != null && moviesDir.exists()
                && moviesDir.isDirectory()) {
            File[] videos = moviesDir.listFiles();
            for (File video : videos) {
                if (video.getName().startsWith("ujet_video_")) {
                    if (video.delete()) {
                        Logger.debug("%s was deleted", video.getName());
                    } else {
                        Logger.debug("File to delete %s", video.getName());
                    }
                }
            }
        }

        // Restores the locale saved in onCreate, undoing any change made by the remote load
        // listener.
        UjetUtils.updateLocale(this, locale);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
