/*
 * Drives the owner-car home-screen widgets. On each update it checks the session, then either
 * paints a sign-in prompt on every widget or fetches the user's car profiles once and lets
 * CarsCallback paint each widget from the car id stored for it. Widgets get a list-a-car prompt
 * when the response has no cars. Deleting widgets reports analytics and drops their stored car
 * ids. The store entries written during configuration are what link a widget id to a car, so both
 * update and deletion depend on them.
 */
package com.raltatia.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.di2.SessionManager
import app.common.PendingIntentCompat
import app.network2.RetrofitCallback
import app.parking.PreferencesStore
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.protocol.CarsProfilesResponse
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.network.error.RetrofitError
import javax.inject.Inject

/**
 * Home-screen widget that shows one owner car per widget. The chosen car id is kept in
 * galleRelWidgetStore under the widget id as a string.
 */
class GalleRelAppWidgetProvider : HiltAppWidgetProvider() {

    /**
     * Supplies the login state and user id, and runs the car-profile request in onUpdate.
     */
    @Inject lateinit var getaroundConnector: SessionManager
    @Inject lateinit var galleRelWidgetStore: PreferencesStore
    @Inject lateinit var analyticsManager: AnalyticsManager

    /**
     * Shows the disabled layout with a button whose PendingIntent fires an implicit ACTION_VIEW on
     * the list URI, flagged fromWidget. Request code 0 with FLAG_UPDATE_CURRENT means every widget
     * shares one PendingIntent, and its extras are refreshed on each call.
     */
    private fun updateListCarWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        val views = RemoteViews(context?.packageName, R.layout.widget_owner_car_disabled)
        views.setTextViewText(R.id.action_button, context?.getString(R.string.widget_list_car))
        views.setTextViewText(R.id.message, context?.getString(R.string.widget_list_car_msg))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("getaround://list")
        intent.putExtra("fromWidget", true)
        views.setOnClickPendingIntent(
            R.id.action_button,
            PendingIntent.getActivity(context, 0, intent, PendingIntentCompat.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        )
        appWidgetManager?.updateAppWidget(appWidgetId, views)
    }

    /**
     * Uses the same disabled layout, but the button opens MainActivity explicitly with the cars
     * URI as data, so it does not depend on intent resolution.
     */
    private fun updateSignInWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        val views = RemoteViews(context?.packageName, R.layout.widget_owner_car_disabled)
        views.setTextViewText(R.id.action_button, context?.getString(R.string.widget_sign_in_button))
        views.setTextViewText(R.id.message, context?.getString(R.string.widget_sign_in_msg))
        val intent = Intent(context, MainActivity::class.java)
        intent.data = Uri.parse("getaround://cars")
        intent.putExtra("fromWidget", true)
        views.setOnClickPendingIntent(
            R.id.action_button,
            PendingIntent.getActivity(context, 0, intent, PendingIntentCompat.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        )
        appWidgetManager?.updateAppWidget(appWidgetId, views)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Only widgets that had a car stored are reported and cleared; a widget deleted before
        // configuration finished has no entry and produces no event.
        appWidgetIds?.forEach { id ->
            context?.let { ctx ->
                val carId = galleRelWidgetStore.getString(id.toString())
                carId?.let {
                    val widgetCount = GalleRelWidgetViews.countGalleRelWidgets(ctx)
                    analyticsManager.recordEvent(
                        AnalyticsEvent.ANDROID_WIDGET_REMOVAL_PROCESS_COMPLETED,
                        mutableMapOf(
                            Pair(AnalyticsProperty.WIDGET_COUNT, widgetCount.toString()),
                            Pair(AnalyticsProperty.CAR_ID, carId)
                        )
                    )
                    galleRelWidgetStore.remove(id.toString())
                }
            }
        }
    }

    /**
     * Runs when the last widget of this provider is removed, and drops every entry in
     * galleRelWidgetStore.
     */
    override fun onDisabled(context: Context?) {
        galleRelWidgetStore.clear()
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // One request serves all widget ids in this batch; any other login state skips the network
        // and shows the sign-in prompt on each widget.
        if (getaroundConnector.loginState == SessionManager.LoginState.GETAROUND_LOGGED_IN)
            getaroundConnector.loadCarsProfiles(getaroundConnector.userId, CarsCallback(appWidgetIds, this, context, appWidgetManager))
        else appWidgetIds?.forEach { appWidgetId -> updateSignInWidget(context, appWidgetManager, appWidgetId) }
    }

    class CarsCallback(
        private val appWidgetIds: IntArray?,
        private val provider: GalleRelAppWidgetProvider,
        private val context: Context?,
        private val appWidgetManager: AppWidgetManager?
    ) : RetrofitCallback<CarsProfilesResponse> {
        override fun success(response: CarsProfilesResponse?) {
            // Keys cars by car_id, so a car appearing twice keeps only the last entry. Example:
            // with cars 12 and 34, widget 7 storing 34 and widget 8 storing nothing, widget 7 gets
            // car 34's views and widget 8 is left as it was. An empty or null car list sends both
            // to the list-car prompt.
            val carMap = response?.cars?.associateBy { smallCar -> smallCar.car_id }
            appWidgetIds?.forEach { appWidgetId ->
                // Widgets are matched to cars through the car id stored for each widget id
                if (carMap?.isNotEmpty() == true) carMap[provider.galleRelWidgetStore
                    .getString(appWidgetId.toString())]?.let { car ->
                    appWidgetManager?.updateAppWidget(
                        appWidgetId, GalleRelWidgetViews.buildRemoteViews(context, appWidgetId, car)
                    )
                } else provider.updateListCarWidget(context, appWidgetManager, appWidgetId)
            }
        }

        /**
         * On failure every widget keeps whatever views it last showed.
         */
        override fun failure(e: RetrofitError) {
            // No-op
        }
    }
}
