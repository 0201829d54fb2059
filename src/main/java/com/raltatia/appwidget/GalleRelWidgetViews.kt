/*
 * Builds the RemoteViews for an owner-car widget and asks the system to refresh every placed
 * instance. buildRemoteViews fills in the car's text and photo and makes the header open the main
 * screen with the car list on top. It then either shows a lock or unlock flipper, or shows lock
 * and unlock buttons that start GalleRelAccessService with the car as JSON.
 * createServicePendingIntent picks how that service is launched by platform level.
 * countGalleRelWidgets reports how many instances are placed.
 */
package com.raltatia.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.app.TaskStackBuilder
import app.common.PendingIntentCompat.addImmutableFlag
import app.common2.AppConstants
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.feature.owner.car.list.ui.activity.BrideTixActivity
import com.squareup.picasso.Picasso

/** Builds and refreshes the owner-car widget's views. */
object GalleRelWidgetViews {

/**
 * Does nothing for a null context. Otherwise it broadcasts ACTION_APPWIDGET_UPDATE with every id
 * of this provider, and setClass aims the broadcast at that provider alone.
 */
fun requestWidgetUpdate(context: Context?) {
    context?.also {
        val appWidgetManager = AppWidgetManager.getInstance(it)
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(
                it.applicationContext,
                GalleRelAppWidgetProvider::class.java
            )
        )

        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).also { updateIntent ->
            updateIntent.setClass(it.applicationContext, GalleRelAppWidgetProvider::class.java)
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            it.sendBroadcast(updateIntent)
        }
    }
}

/**
 * From API 26 the service is started as a foreground service, which lets it start while the app is
 * in the background; earlier levels use a plain service start. Both are made immutable.
 */
fun createServicePendingIntent(context: Context?, intent: Intent, requestCode: Int): PendingIntent {
    val pendingIntent: PendingIntent
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        pendingIntent = PendingIntent.getForegroundService(
            context,
            requestCode,
            intent,
            addImmutableFlag()
        )
    } else {
        pendingIntent = PendingIntent.getService(
            context,
            requestCode,
            intent,
            addImmutableFlag()
        )
    }
    return pendingIntent
}

/**
 * Returns 0 when no widget of this provider is placed.
 */
fun countGalleRelWidgets(context: Context): Int {
    val manager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val componentName = ComponentName(context, GalleRelAppWidgetProvider::class.java)
    return manager.getAppWidgetIds(componentName).size
}

/**
 * A car whose carkit_enabled is not 1, or isEnabled set to false, shows the disabled buttons. A
 * flipperId of unlock_flipper or lock_flipper shows that flipper instead. context is used with a
 * non-null assertion before any intent is built.
 */
fun buildRemoteViews(
    context: Context?,
    appWidgetId: Int,
    car: SmallCar,
    isEnabled: Boolean = true,
    @StringRes stringId: Int = 0,
    @IdRes flipperId: Int = 0
): RemoteViews {
    val views = RemoteViews(context?.applicationContext?.packageName, R.layout.widget_owner_car)
    views.setTextViewText(
        R.id.car_info,
        context?.getString(R.string.year_make_model, car.year, car.make, car.model)
    )
    views.setTextViewText(R.id.car_name, car.car_name)
    // The car is serialised once and the same JSON is attached to both the lock and the unlock
    // intents.
    val json = AppConstants.gson.toJson(car)

    val brideTixIntent: Intent = BrideTixActivity.createIntent(context!!)
    val mainActivityIntent: Intent? = MainActivity.createIntent(context, isUberUser = false, clearTask = true)
    // The back stack places the main screen under the car list, so back from the list returns
    // there. Request code 0 with FLAG_UPDATE_CURRENT gives every widget one shared header
    // PendingIntent whose extras are refreshed on each build.
    val stackBuilder = TaskStackBuilder.create(context)
    stackBuilder.addNextIntent(mainActivityIntent!!).addNextIntent(brideTixIntent)
    val pendingIntentFlag = addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
    val pendingIntent = stackBuilder.getPendingIntent(0, pendingIntentFlag)
    views.setOnClickPendingIntent(R.id.car_header, pendingIntent)

    // lock and unlock buttons are only enabled for carkit enabled cars when isEnabled is set
    val isCarEnabled = car.carkit_enabled == 1 && isEnabled

    when (flipperId) {
        // While an unlock is in progress, the unlock flipper takes the unlock button's place and
        // lock is shown disabled. This branch sets no lock or unlock click intents.
        R.id.unlock_flipper -> {
            views.setViewVisibility(R.id.unlock_button, View.GONE)
            views.setViewVisibility(R.id.lock_button, View.GONE)
            views.setViewVisibility(R.id.disabled_lock_button, View.VISIBLE)
            views.setViewVisibility(flipperId, View.VISIBLE)
        }

        // This is the mirror case: the lock flipper shows and unlock is shown disabled.
        R.id.lock_flipper -> {
            views.setViewVisibility(R.id.lock_button, View.GONE)
            views.setViewVisibility(R.id.unlock_button, View.GONE)
            views.setViewVisibility(R.id.disabled_unlock_button, View.VISIBLE)
            views.setViewVisibility(flipperId, View.VISIBLE)
        }

        else -> {
            // For example, carkit_enabled 1 with isEnabled true shows the live lock and unlock
            // buttons and hides the disabled pair. Any other combination shows only the disabled
            // pair.
            val showEnabled = if (isCarEnabled) View.VISIBLE else View.GONE
            val showDisabled = if (isCarEnabled) View.GONE else View.VISIBLE
            views.setViewVisibility(R.id.unlock_flipper, View.GONE)
            views.setViewVisibility(R.id.lock_flipper, View.GONE)
            views.setViewVisibility(R.id.unlock_button, showEnabled)
            views.setViewVisibility(R.id.lock_button, showEnabled)
            views.setViewVisibility(R.id.disabled_lock_button, showDisabled)
            views.setViewVisibility(R.id.disabled_unlock_button, showDisabled)
            views.setInt(R.id.unlock_flipper, "setDisplayedChild", 0) // always reset to 0
            views.setInt(R.id.lock_flipper, "setDisplayedChild", 0) // always reset to 0

            val lockIntent = Intent(context, GalleRelAccessService::class.java)
            lockIntent.action = "com.raltatia.action.LOCK_CAR"
            // Lock and unlock share request code 0 but differ in action and data, so they stay
            // separate PendingIntents. The car id and widget id in the URI also keep different
            // cars and widgets apart.
            lockIntent.data = Uri.parse("getaround:///cars/${car.car_id}/command/lock?=widget_id=$appWidgetId")
            lockIntent.putExtra("widgetId", appWidgetId)
            lockIntent.putExtra("car", json)
            val lockPendingIntent = createServicePendingIntent(context, lockIntent, 0)
            views.setOnClickPendingIntent(R.id.lock_button, lockPendingIntent)

            val unlockIntent = Intent(context, GalleRelAccessService::class.java)
            unlockIntent.action = "com.raltatia.action.UNLOCK_CAR"
            unlockIntent.data = Uri.parse("getaround:///cars/${car.car_id}/command/unlock?=widget_id=$appWidgetId")
            unlockIntent.putExtra("widgetId", appWidgetId)
            unlockIntent.putExtra("car", json)
            val unlockPendingIntent = createServicePendingIntent(context, unlockIntent, 0)
            views.setOnClickPendingIntent(R.id.unlock_button, unlockPendingIntent)
        }
    }

    // A stringId of 0 sets an empty message, clearing any text from an earlier build.
    views.setTextViewText(R.id.message, if (stringId != 0) context.getString(stringId) else "")
    // Picasso loads the photo asynchronously and pushes it into car_image for this widget id only.
    // Without a URL, the image keeps the layout's default.
    car.cdn_photo_url?.also { url ->
        Picasso.get()
            .load(url)
            .resizeDimen(R.dimen.owner_appwidget_image_width, R.dimen.owner_appwidget_image_height)
            .into(views, R.id.car_image, intArrayOf(appWidgetId))
    }

    return views
}
}
