/*
 * Foreground service that runs one car lock or unlock command tapped in a widget. onStartCommand
 * reads the widget id and car from the intent, posts a foreground notification, records analytics
 * and starts a self-rescheduling handler loop that flips the widget's lock or unlock view every
 * FLIP_MILLIS. The controller callback then ends the command: success and failure show a result
 * string, while unavailable owner access opens GalleRelAccessActivity instead. Every callback path
 * goes through updateWidgetState, which clears all queued handler work, redraws the widget, resets
 * commandRunning and stops the service. Until that happens, commandRunning makes later start
 * requests return without doing anything.
 */
package com.raltatia.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import app.di.providers.CarLockController
import com.raltatia.activity.owner.GalleRelAccessActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.util.ViewUtil
import app.common2.AppConstants
import api.keys.AppConfig
import app.di3.ReleaseFlags
import app.di2.PushNotificationHandler
import javax.inject.Inject

/**
 * Service to send lock and unlock commands from the car control widget.
 */
class GalleRelAccessService : GeneratedServiceBase() {
    @Inject lateinit var preferenceStore: AppConfig
    @Inject lateinit var carAccessManager: CarLockController
    @Inject lateinit var analyticsManager: AnalyticsManager

    /**
     * Created in onCreate, so it posts to the looper of the thread that created the service; it
     * carries the flip loop, and updateWidgetState clears everything queued on it.
     */
    private lateinit var handler: Handler
    private lateinit var appWidgetManager: AppWidgetManager

    // Whether a lock or unlock command is in progress
    private var commandRunning = false

    /**
     * Returning null means clients cannot bind; the service only works through start requests.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        handler = Handler()
        appWidgetManager = AppWidgetManager.getInstance(this)
    }

    /**
     * Handles the lock and unlock commands sent from the widget.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries no command, so the service stops at once.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }

        // Ignore new commands while one is running
        if (commandRunning) {
            // The service is not stopped here; the running command stops it when its callback
            // arrives.
            return START_NOT_STICKY
        }
        commandRunning = true

        // Bundle.getInt returns 0 for a missing key, so the block below is skipped only when the
        // intent has no extras at all.
        val widgetId = intent.extras?.getInt("widgetId")
        widgetId?.let { widgetId ->
            val isLocking = (intent.action == "com.raltatia.action.LOCK_CAR")
            val isUnlocking = (intent.action == "com.raltatia.action.UNLOCK_CAR")

            // Copies the widget's extras, so tapping the notification opens the activity with the
            // same car and widget data.
            val targetActivity = Intent(this, GalleRelAccessActivity::class.java).also {
                it.replaceExtras(intent.extras)
            }
            val serviceNote = PushNotificationHandler.buildNotification(
                this,
                getText(R.string.app_name),
                getText(
                    if (isLocking) {
                        R.string.widget_notification_locking
                    } else {
                        R.string.widget_notification_unlocking
                    },
                ),
                targetActivity,
                true,
            )
            // Fixed notification id; stopForeground(true) in stopAndUpdateWidget removes this
            // notification again.
            startForeground(1001, serviceNote)

            // The car arrives as an object stored under the "car" extra; its car_id is used for
            // analytics and for the controller call.
            val smallCar: SmallCar = ViewUtil.getIntentObject(
                intent,
                "car",
                SmallCar::class.java,
            )
            if (isLocking) {
                analyticsManager.recordEvent(
                    AnalyticsEvent.ANDROID_WIDGET_LOCK_BUTTON_TAPPED,
                    mutableMapOf(AnalyticsProperty.CAR_ID to smallCar.car_id),
                )
            } else {
                analyticsManager.recordEvent(
                    AnalyticsEvent.ANDROID_WIDGET_UNLOCK_BUTTON_TAPPED,
                    mutableMapOf(AnalyticsProperty.CAR_ID to smallCar.car_id),
                )
            }

            // Draws the in-progress state once right away; scheduleWidgetFlip then keeps animating
            // the same flipper until a callback cancels it.
            val views = GalleRelWidgetViews.buildRemoteViews(
                this,
                widgetId,
                smallCar,
                false,
                flipperId = if (isLocking) R.id.lock_flipper else R.id.unlock_flipper,
            )
            appWidgetManager.updateAppWidget(widgetId, views)
            scheduleWidgetFlip(
                widgetId,
                smallCar,
                if (isLocking) R.id.lock_flipper else R.id.unlock_flipper,
            )

            val callback = object : CarLockController.CarCommandCallback {
                override fun onSuccess() {
                    postToastIfInternal(if (isLocking) "Lock successful." else "Unlock successful.")
                    updateWidgetState(
                        widgetId,
                        smallCar,
                        if (isLocking) R.string.widget_lock_success else R.string.widget_unlock_success,
                    )
                }

                override fun onFailure() {
                    postToastIfInternal(if (isLocking) "Lock failed." else "Unlock failed.")
                    updateWidgetState(
                        widgetId,
                        smallCar,
                        if (isLocking) R.string.widget_lock_error else R.string.widget_unlock_error,
                    )
                }

                // Calls updateWidgetState without a result string, so commandResId falls back to
                // its default of 0.
                override fun onOwnerAccessUnavailable() {
                    // Open GalleRelAccessActivity with the requested command
                    Intent(this@GalleRelAccessService, GalleRelAccessActivity::class.java).apply {
                        putExtra("car", AppConstants.gson.toJson(smallCar))
                        putExtra("action", if (isLocking) "LOCK" else "UNLOCK")
                        putExtra("titleId", R.string.title_cars)
                        // NEW_TASK is needed because the activity is started from a service
                        // context rather than from an activity.
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }.let {
                        startActivity(it)
                    }

                    // Stop and reset the widget
                    updateWidgetState(widgetId, smallCar)
                }
            }

            // Run the command matching the intent action
            if (isLocking) {
                // The command ends only when one of the three callback methods runs and calls
                // updateWidgetState.
                carAccessManager.lock(smallCar.car_id, callback)
            } else if (isUnlocking) {
                carAccessManager.unlock(smallCar.car_id, callback)
            }
        }

        // NOT_STICKY: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY
    }

    /**
     * Cancels pending flips, shows the command result and stops the service.
     *
     * @param carInfo Car shown in the widget
     * @param commandResId String resource id of the result message
     */
    private fun updateWidgetState(widgetId: Int, carInfo: SmallCar, commandResId: Int = 0) {
        // Removes every pending flip; without this, the self-rescheduling flip would keep
        // redrawing the widget over the result message.
        handler.removeCallbacksAndMessages(null)
        stopAndUpdateWidget(widgetId, carInfo, commandResId)
    }

    /**
     * Auto flip widget view after a short delay, repeating until cancelled.
     */
    private fun scheduleWidgetFlip(widgetId: Int, carInfo: SmallCar, resId: Int) {
        // Each run queues the next one, so with FLIP_MILLIS of 200 the view advances about five
        // times a second until the handler is cleared.
        handler.postDelayed({
            val views = GalleRelWidgetViews.buildRemoteViews(this, widgetId, carInfo, false, flipperId = resId)

            // Tell the widget manager
            views.showNext(resId)
            appWidgetManager.updateAppWidget(widgetId, views)
            scheduleWidgetFlip(widgetId, carInfo, resId)
        }, FLIP_MILLIS)
    }

    /**
     * Shows the result message in the widget and stops the service.
     *
     * @param widgetId Widget instance id
     * @param carInfo Car shown in the widget
     * @param resId String resource id of the result message
     */
    private fun stopAndUpdateWidget(widgetId: Int, carInfo: SmallCar, resId: Int) {
        // Builds the final views with a result string id instead of a flipper id; from the
        // owner-access path, resId is 0.
        val views = GalleRelWidgetViews.buildRemoteViews(this, widgetId, carInfo, stringId = resId)
        appWidgetManager.updateAppWidget(widgetId, views)

        // Stop the service
        commandRunning = false
        stopForeground(true)
        stopSelf()
    }

    private fun postToastIfInternal(msg: String) {
        // The toasts are only shown in the internal build flavor; other builds return here.
        if (!ReleaseFlags.IS_INTERNAL_FLAVOR) {
            return
        }
        // Posts to the main looper so the toast is shown on the main thread, whatever thread
        // delivers the controller callback.
        Handler(Looper.getMainLooper()).post { Toast.makeText(this@GalleRelAccessService, msg, Toast.LENGTH_LONG).show() }
    }

    companion object {
        /**
         * Delay between widget view flips
         */
        private const val FLIP_MILLIS = 200L
    }
}
