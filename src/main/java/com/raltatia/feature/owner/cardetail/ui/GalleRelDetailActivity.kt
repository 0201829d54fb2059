/*
 * Opens the car detail screen for a Car passed in the launching intent, and finishes at once if
 * the car or its id is missing. onCreate builds the layout and toolbar, creates the dialog
 * navigator and a car-key view model tied to the car id, adds the detail fragment on first
 * creation, then subscribes to both view models. Navigation and dialog events from the detail view
 * model go to GalleRelDetailDialogs. Dialog events from the car-key view model also go to
 * GalleRelDetailDialogs, and its loading state drives the loading overlay. Confirmed dialogs
 * report their request key back to the detail view model.
 */
package com.raltatia.feature.owner.cardetail.ui

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.NavUtils
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.carkey2.CarCommandViewModel
import app.carkey2.CarKeyAnalytics
import app.carkey2.CarKeyStrategyFactory
import app.crashreport.CrashReporter
import app.ext.observeEventValue as observeNonNull
import app.ext.putParcelableExtra
import ext.setVisible
import app.featureflags.LaunchDarklyManager
import app.di2.SessionManager
import app.geocoding.AddressGeocoder
import app.owner.analytics.OwnerAnalyticsTracker
import app.owner.cardetail.GalleRelDetailDialogs
import app.schedule.CarCalendarBlockRepository as CarCalendarUseCase
import app.tracking.AnalyticsDialogFactory
import app.usecase.CarRepo
import api.keys.AppConfig
import com.raltatia.activity.ActionDialog
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.core.activity.BaseActivityDelegate
import com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel
import com.raltatia.util.Clock
import javax.inject.Inject
import support.ujet.CustomerSupportManager
import ui.binding.DefaultFragmentContainerBinding

/**
 * Car detail screen: hosts the car detail fragment below a toolbar.
 */
class GalleRelDetailActivity : GalleRelDetailBaseActivity(),
    ActionDialog.ActionDialogListener {

    companion object {
        /**
         * Stores the car under the same extra key that onCreate reads back; changing one key
         * without the other makes onCreate finish the screen.
         */
        fun createIntent(context: Context, car: Car): Intent {
            return Intent(context, GalleRelDetailActivity::class.java)
                .also { x -> x.putParcelableExtra("com.raltatia.extra.EXTRA_CAR", car) }
        }
    }

    private lateinit var binding: DefaultFragmentContainerBinding

    private val viewModel: GalleRelDetailViewModel by viewModels()

    private lateinit var navigator: GalleRelDetailDialogs
    private lateinit var carKeyViewModel: CarCommandViewModel

    /**
     * Needs navigator, carKeyViewModel and binding assigned first, since reading an unassigned
     * lateinit property throws; onCreate calls it only after setting all three.
     */
    private fun observeViewModel() {
        viewModel.navigation.observeNonNull(this) {
            navigator.navigate(it)
        }
        viewModel.dialog.observeNonNull(this) {
            navigator.showDialog(it)
        }
        carKeyViewModel.dialogStates.observeNonNull(this) {
            navigator.showCarKeyDialog(it)
        }
        carKeyViewModel.dialogCommands.observeNonNull(this) {
            navigator.showGalleRelKeyDialog(it)
        }
        carKeyViewModel.showLoading.observe(this) {
            binding.loadingOverlay.setVisible(it)
        }
    }

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var addressGeocoder: AddressGeocoder

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var galleRelKeyStrategyFactory: CarKeyStrategyFactory

    @Inject
    lateinit var carCalendarUseCase: CarCalendarUseCase

    @Inject
    lateinit var brideTixUseCase: CarRepo

    @Inject
    lateinit var galleRelKeyInstrumentation: CarKeyAnalytics

    @Inject
    lateinit var bluetoothManager: BluetoothManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var alertDialogBuilderFactory: AnalyticsDialogFactory

    @Inject
    lateinit var galleRelInstrumentation: OwnerAnalyticsTracker

    @Inject
    lateinit var delegate: BaseActivityDelegate

    @Inject
    lateinit var configs: AppConfig

    /**
     * Cancelling a dialog sends nothing to the view model.
     */
    override fun onCancelClick(requestKey: String?, extras: Bundle?) {

    }

    /**
     * Only confirmations that carry a request key are forwarded, so the view model can tell which
     * dialog was accepted.
     */
    override fun onConfirmClick(requestKey: String?, extras: Bundle?) {
        if (requestKey != null) {
            viewModel.onDialogResult(requestKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val car: Car? = intent.getParcelableExtra("com.raltatia.extra.EXTRA_CAR")

        // Without a car id the car-key view model cannot be created, so the problem is reported
        // and the screen closes before any view is set.
        if (car == null || car.id == null) {
            CrashReporter.logException(IllegalStateException(
                "Missing car"
            ))
            finish()
            return
        }

        // Setup view + toolbar
        binding = DefaultFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = car.name
        binding.toolbar.setNavigationOnClickListener {
            NavUtils.navigateUpFromSameTask(this)
        }

        navigator = GalleRelDetailDialogs(
            this,
            alertDialogBuilderFactory
        )
        // ViewModelProvider reuses an existing view model when the activity is recreated, so the
        // factory and its car id only take effect on first creation, while keyMode is set again
        // each time.
        carKeyViewModel = ViewModelProvider(this, CarCommandViewModel.Factory(
            brideTixUseCase,
            carCalendarUseCase,
            galleRelKeyStrategyFactory,
            car.id!!,
            clock,
            galleRelKeyInstrumentation,
            bluetoothManager,
            customerSupportManager,
            launchDarklyManager,
            configs,
        ))[CarCommandViewModel::class.java].apply {
            keyMode = CarCommandViewModel.KeyMode.CAR_DETAIL
        }

        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, GalleRelDetailFragment.newInstance(car))
            }
        }

        observeViewModel()

        // Attach the delegate as lifecycle observer
        lifecycle.addObserver(delegate)

        // Send the screen view event
        galleRelInstrumentation.trackScreenView(
            screen = OwnerAnalyticsTracker.Screen.DETAIL
        )
    }

}
