/*
 * Runs the car picker shown when a widget is added. It reads the widget id from the launching
 * intent, hands it to GalleRelWidgetPresenter, and renders what the presenter returns through the
 * GalleRelWidgetView callbacks. The presenter is attached in onStart, asked to load cars, and
 * detached in onStop. The activity result starts as canceled and turns OK only in onCarSelected,
 * after the chosen car has been drawn on the widget. Analytics track start, list, sign-in and
 * completion.
 */
package com.raltatia.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.parking.PreferencesStore
import app.rental.model.GetaroundLoginEvent
import rental.UserPatchedEvent
import com.raltatia.activity.SignInActivity
import com.raltatia.activity.owner.CarLeadCarActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import androidx.recyclerview.widget.DividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject

class GalleRelWidgetConfigurationFragment : GalleRelWidgetConfigurationFragmentBase(),
    GalleRelWidgetView {

    override val layoutId = R.layout.fragment_owner_car_widget_configuration

    @BindView(R.id.cars_group)
    lateinit var carsGroup: Group

    @BindView(R.id.message)
    lateinit var message: TextView

    @BindView(R.id.cars_list)
    lateinit var list: RecyclerView

    @BindView(R.id.list_car_button)
    lateinit var listCarButton: Button

    @Inject
    lateinit var galleRelWidgetStore: PreferencesStore

    private lateinit var presenter: GalleRelWidgetPresenter
    private lateinit var adapter: GalleRelAdapter

    /**
     * Holds this provider's widget count minus one, set in onCreate and reported plus one on
     * completion.
     */
    private var widgetCount = 0
    /**
     * Carries the widget id for both the canceled and the OK result, as the widget host expects.
     */
    private val resultIntent = Intent()

    protected override fun fetchData() {
        // no-op
    }

    override fun showNoCars() {
        showMessage(R.string.configuration_no_cars_listed_msg)
        listCarButton.visibility = View.VISIBLE
    }

    private fun reloadCars(fragment: GalleRelWidgetConfigurationFragment) {
        fragment.presenter.loadBrideTix()
    }

    @Subscribe
    fun onUserUpdatedEvent(event: UserPatchedEvent) {
        // Reloads cars one second after the user is patched, posting on a Handler bound to the
        // calling thread's looper.
        Handler().postDelayed({ reloadCars(this) }, 1000)
    }

    private fun onListCarClick(fragment: GalleRelWidgetConfigurationFragment, view: View) {
        fragment.analyticsManager.recordEvent(
            AnalyticsEvent.ANDROID_WIDGET_WIDGET_LIST_A_CAR_BUTTON_TAPPED
        )
        val intent = Intent(fragment.context, CarLeadCarActivity::class.java)
        fragment.startActivity(intent)
    }

    private fun showMessage(messageId: Int) {
        // Switches to the logged-in pane but hides the car list, leaving only the message.
        showPane(R.id.logged_in_pane)
        carsGroup.visibility = View.GONE
        message.setText(messageId)
        message.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 0, which is AppWidgetManager.INVALID_APPWIDGET_ID.
        val appWidgetId =
            activity?.intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        widgetCount = GalleRelWidgetViews.countGalleRelWidgets(requireActivity()) - 1
        analyticsManager.recordEvent(
            AnalyticsEvent.ANDROID_WIDGET_INSTALLATION_PROCESS_STARTED,
            mutableMapOf(Pair(AnalyticsProperty.WIDGET_COUNT, widgetCount.toString()))
        )
        presenter = GalleRelWidgetPresenter(
            getaroundConnector, galleRelWidgetStore, launchDarklyManager, appWidgetId
        )
        adapter = GalleRelAdapter(presenter)
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Set before any choice so that leaving the screen early reports cancel for this widget
        // id.
        activity?.setResult(Activity.RESULT_CANCELED, resultIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // no-op
    }

    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        super.onGetaroundLoginEvent(event)
        // Shows the loading pane; only showCars or showMessage switch back to the logged-in pane.
        showPane(R.id.loading_pane)
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        presenter.loadBrideTix()
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views must be bound before the list is configured; the divider follows the layout
        // manager's default vertical orientation.
        ButterKnife.bind(this, view)
        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addItemDecoration(
            DividerItemDecoration(requireContext(), layoutManager.orientation)
        )
        listCarButton.setOnClickListener { view -> onListCarClick(this, view) }
    }

    override fun onSignInClick() {
        analyticsManager.recordScreen(AnalyticsScreen.ANDROID_WIDGET_SIGN_IN)
        activity?.let {
            // replaceExtras copies the configuration intent's extras, including the widget id,
            // onto the sign-in intent, replacing any extras it already had.
            val intent = SignInActivity.createIntent(it).apply {
                replaceExtras(it.intent)
            }
            startActivity(intent)
        }
    }

    override fun showCars(cars: List<SmallCar>?) {
        showPane(R.id.logged_in_pane)
        carsGroup.visibility = View.VISIBLE
        message.visibility = View.GONE
        // A null list leaves the adapter's previous cars in place, while CAR_COUNT is reported as
        // 0.
        cars?.let { adapter.value = it }
        analyticsManager.recordScreen(
            AnalyticsScreen.ANDROID_WIDGET_CAR_LIST,
            mutableMapOf(Pair(AnalyticsProperty.CAR_COUNT, (cars?.size ?: 0).toString()))
        )
    }

    override fun onCarSelected(appWidgetId: Int, car: SmallCar) {
        // The widget is drawn before the result is set and the activity finished, so the host
        // receives a configured widget; the event then reports widgetCount plus one.
        AppWidgetManager.getInstance(activity).updateAppWidget(
            appWidgetId, GalleRelWidgetViews.buildRemoteViews(activity, appWidgetId, car)
        )
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
        analyticsManager.recordEvent(
            AnalyticsEvent.ANDROID_WIDGET_INSTALLATION_PROCESS_COMPLETED,
            mutableMapOf(Pair(AnalyticsProperty.WIDGET_COUNT, (widgetCount + 1).toString()))
        )
    }
}
