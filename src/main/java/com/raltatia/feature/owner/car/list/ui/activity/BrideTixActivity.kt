/*
 * Shows an owner's cars in one container, switching between a list fragment and a search-results
 * fragment whenever the view model's list state changes. onCreate sets up the toolbar and view
 * model, subscribes to the view model's streams and, on a fresh start, sets the LIST state. The
 * search menu item then sends submitted queries to the view model and restores LIST when it
 * collapses. A selected car goes through feature flags and a location check to reach either a
 * redirection or info dialog or the car detail screen. The companion's redirectHandled flag
 * records that such a dialog was requested.
 */
package com.raltatia.feature.owner.car.list.ui.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.blockdialog.RedirectionDialog
import app.blockdialog.RedirectionDialog.Companion.RedirectionType
import app.common.CarZoneHelper
import app.common.CarZoneHelper.Companion.RedirectionState
import app.ext.configureToolbar
import app.ext.observeEventValue as observeAction
import ext.observeValue
import ext.setVisible
import app.ext.showDialogIfNotShown
import app.ext.styleToolbar
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.owner.analytics.OwnerAnalyticsTracker
import viewmodel.BaseDialogViewModel as CallView
import com.raltatia.GetaroundApplication
import com.raltatia.android.R
import com.raltatia.activity.owner.CarLeadCarActivity
import com.raltatia.api_getaround.model.Car
import com.raltatia.core.activity.BaseActivityDelegate
import com.raltatia.feature.owner.car.create.CreateCarActivity
import com.raltatia.feature.owner.car.list.interactor.BrideTixActivityInteractor
import com.raltatia.feature.owner.car.list.model.BrideTixListViewState
import com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivity
import com.raltatia.network.swagger.model.extensions.latLng
import com.raltatia.widget.OptionsDialogFragment
import injection.GalleRelSearchFragment
import injection.BrideTixFragment
import javax.inject.Inject
import owner.carlist.BrideTixListViewModel
import ui.binding.GenericFragmentContainerBinding

@Suppress("TooManyFunctions")
class BrideTixActivity : BrideTixBaseActivity() {
    /**
     * Assigned in onCreate before any other member reads it; setProgressVisible would throw if it
     * were called earlier.
     */
    private lateinit var binding: GenericFragmentContainerBinding

    @Inject
    lateinit var instrumentation: OwnerAnalyticsTracker

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var delegate: BaseActivityDelegate
    /**
     * The fragment showFragment last put on screen. It is compared by reference, so a repeated
     * state emission for the same fragment does nothing.
     */
    private var currentFragment: Fragment? = null
    /**
     * Kept so that a second redirection or info request while this dialog is still showing does
     * not stack another dialog on top.
     */
    private var dialogFragment: RedirectionDialog? = null

    private var carsFragment: BrideTixFragment? = null
    private var searchFragment: GalleRelSearchFragment? = null
    private lateinit var viewModel: BrideTixListViewModel
    /**
     * Scoped to this activity and handed, together with viewModel, to the lifecycle-observing
     * interactor registered in onCreate.
     */
    private val interactorModel by viewModels<CallView>()
    private val searchManager by lazy {
        ContextCompat.getSystemService(this, SearchManager::class.java)
    }

    /**
     * Reuses the fragment the FragmentManager restored under its tag after recreation, and creates
     * a new one only when none is found.
     */
    private fun findCarsFragment(): BrideTixFragment =
        supportFragmentManager.findFragmentByTag(TAG_CARS_FRAGMENT) as? BrideTixFragment
            ?: BrideTixFragment.newInstance()

    private fun findSearchFragment(): GalleRelSearchFragment =
        supportFragmentManager.findFragmentByTag(TAG_SEARCH_FRAGMENT) as? GalleRelSearchFragment
            ?: GalleRelSearchFragment.create()

    private fun setupSearchExpand(
        menu: Menu?,
        item: MenuItem
    ) {
        // Expanding removes the list-car action, and collapsing calls invalidateOptionsMenu, which
        // reruns onCreateOptionsMenu and brings that action back before the list state is reset.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                invalidateOptionsMenu()
                viewModel.setListState(BrideTixListViewState.LIST)
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                menu?.run {
                    removeItem(R.id.action_list_car)
                }
                return true
            }
        })
    }

    private fun configureSearchView(view: SearchView?) = view?.run {
        // Links the view to this activity's searchable configuration; a null searchManager passes
        // a null info.
        setSearchableInfo(searchManager?.getSearchableInfo(componentName))
        findViewById<ImageView>(R.id.search_close_btn)!!.setColorFilter(ContextCompat.getColor(context, R.color.brand_indigo_base), PorterDuff.Mode.SRC_ATOP)
        // Only a submitted query reaches the view model; text changes are consumed without effect,
        // so typing alone does not change the list.
        setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    viewModel.setSearchQuery(query)
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }
            }
        )
        setQueryRefinementEnabled(false)
        setSubmitButtonEnabled(true)
        setIconifiedByDefault(true)
        findViewById<ImageView>(R.id.search_go_btn)!!.setImageResource(R.drawable.ic_indigo_search)
        setMaxWidth(android.R.attr.maxWidth)
    }

    fun setProgressVisible(visible: Boolean) {
        binding.progressBar.setVisible(visible)
    }

    private fun observeViewModel() {
        viewModel.createCarEvents.observeAction(this) {
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW)) {
                openCreateCarScreen()
            } else {
                openCarLeadScreen()
            }
        }
        // Prefers the car's last waypoint position and falls back to its home location. A null
        // result skips both redirection branches and goes straight to the rollout-phase switch.
        viewModel.selectedCar.observeValue(this) { car ->
            val location = car.lastWaypoint?.geopoint?.latLng ?: car.homeLocation?.geoPoint?.latLng
            // The first branch ignores redirectHandled, so it shows the dialog on every selection.
            // The ILLINOIS branch runs only until some dialog has been requested in this process.
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.INTEGRATION_MVP_CLIENT_REDIRECTIONS) &&
                location != null &&
                CarZoneHelper.isLocationInRedirectionArea(
                        location.latitude,
                        location.longitude
                    )
            ) {
                showRedirectDialog(false)
            } else if (launchDarklyManager.isFlagEnabled(FeatureFlag.INTEGRATION_MVP_CLIENT_REDIRECTIONS_IL) &&
                location != null &&
                CarZoneHelper.isLocationInRedirectionArea(
                        location.latitude,
                        location.longitude,
                        RedirectionState.ILLINOIS
                    ) &&
                !redirectHandled
            ) {
                showRedirectDialog(car.in_mvp != true)
            } else {
                // The else branch covers unknown phase values and a missing flag, which both fall
                // back to the detail screen.
                when (launchDarklyManager.getIntFlag(FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE)) {
                    // Phases 1 to 4
                    1, 2, 3, 4 -> {
                        if (car.in_mvp == true) {
                            showInfoDialog(RedirectionType.OWNER_GLOBAL_POST_LAUNCH_INFO_TYPE)
                        } else {
                            openCarDetailScreen(car)
                        }
                    }
                    // Phase 0
                    0 -> {
                        if (car.in_mvp == true) {
                            // Inside this branch in_mvp is true, so the argument evaluates to
                            // false and the OWNER_REDIRECTION_TYPE dialog is chosen.
                            showRedirectDialog(car.in_mvp != true)
                        } else {
                            // preLaunchInfoShown lives on the application object, so the
                            // pre-launch info appears at most once per process. Later selections
                            // open the detail screen.
                            if ((application as GetaroundApplication).preLaunchInfoShown) {
                                openCarDetailScreen(car)
                            } else {
                                val startDate = launchDarklyManager.getStringFlag(FeatureFlag.GLOBAL_MIGRATION_START_DATE, "")
                                // With an empty start-date flag, nothing happens on this
                                // selection: no dialog opens, no screen opens and the shown flag
                                // stays false.
                                if (startDate.isNotEmpty()) {
                                    showInfoDialog(RedirectionType.OWNER_GLOBAL_PRE_LAUNCH_INFO_TYPE, startDate)
                                    (application as GetaroundApplication).preLaunchInfoShown = true
                                }
                            }
                        }
                    }
                    // -1
                    -1 -> {
                        if (car.in_mvp == true) {
                            showRedirectDialog(car.in_mvp != true)
                        } else {
                            openCarDetailScreen(car)
                        }
                    }
                    else -> openCarDetailScreen(car)
                }
            }
        }
        // Every emission builds a new options dialog from the emitted options and shows it under
        // TAG_OPTIONS_DIALOG.
        viewModel.filterOptions.observeValue(
            this,
            {
                OptionsDialogFragment.newInstance(
                    R.string.owner_car_status_dialog_title,
                    it,
                    R.string.owner_car_status_dialog_negative_button,
                    R.string.owner_car_status_dialog_positive_button
                ).showDialogIfNotShown(
                    supportFragmentManager,
                    TAG_OPTIONS_DIALOG
                )
            }
        )
        // This is the only path that swaps fragments: the menu, search collapse and onCreate all
        // change the state, not the container directly.
        viewModel.carsListState.observeValue(this) {
            when (it) {
                BrideTixListViewState.SEARCH_LIST ->
                    showSearchListFragment()
                BrideTixListViewState.LIST ->
                    showCarsListFragment()
                else -> { }
            }
        }
        viewModel.error.observe(this) { }
        // Each emission is a string resource id, which is resolved here into the action bar title.
        viewModel.selectedTab.observe(this) { titleId ->
            supportActionBar?.title = getString(titleId)
        }
    }

    private fun showCarsListFragment() {
        findCarsFragment().let {
            showFragment(
                R.id.container,
                it,
                TAG_CARS_FRAGMENT
            )
        }
    }

    private fun showInfoDialog(
        type: RedirectionType,
        date: String? = null
    ) {
        // The flag is set even when the check below finds a dialog already showing and shows
        // nothing new.
        redirectHandled = true
        // A new dialog is shown when none was kept or when the kept one is no longer on screen,
        // for example after it was dismissed.
        if ((dialogFragment == null) || (dialogFragment?.dialog?.isShowing != true)) {
            dialogFragment =
                RedirectionDialog.show(type, supportFragmentManager, date)
        }
    }
    private fun showRedirectDialog(preLaunch: Boolean) {
        redirectHandled = true
        if ((dialogFragment == null) || (dialogFragment?.dialog?.isShowing != true)) {
            // true picks the pre-launch info type. Either type receives the same migration-date
            // string flag, with an empty default.
            var rType = if (preLaunch) RedirectionType.OWNER_PRE_LAUNCH_INFO_TYPE else RedirectionType.OWNER_REDIRECTION_TYPE
            dialogFragment = RedirectionDialog.show(
                rType,
                supportFragmentManager,
                launchDarklyManager.getStringFlag(
                    FeatureFlag.INTEGRATION_MVP_BEFORE_MIGRATION_DATE_IL,
                    ""
                )
            )
        }
    }

    private fun showSearchListFragment() {
        findSearchFragment().let {
            showFragment(
                R.id.container,
                it,
                TAG_SEARCH_FRAGMENT
            )
        }
    }

    private fun openCreateCarScreen() {
        startActivity(CreateCarActivity.intent(this))
    }

    private fun openCarLeadScreen() {
        startActivity(
            Intent(this, CarLeadCarActivity::class.java).apply {
                // The calling activity's class name and the cars title are passed as plain
                // string-keyed extras that the lead screen reads.
                putExtra("className", BrideTixActivity::class.java.name)
                putExtra("titleId", R.string.title_cars)
                putExtra(
                    "showWebView",
                    launchDarklyManager.isFlagEnabled(FeatureFlag.ENTICEMENT_FORM)
                )
            }
        )
    }

    private fun openCarDetailScreen(car: Car) {
        startActivity(
            GalleRelDetailActivity.createIntent(this, car)
        )
    }

    private fun showFragment(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        tag: String
    ) {
        // In a single transaction, it hides the current fragment and records that step on the back
        // stack under the incoming tag, then shows the target if it is already attached or adds it
        // to the container otherwise. After recreation, currentFragment starts as null, so a
        // restored fragment is simply shown.
        if (currentFragment != fragment) {
            supportFragmentManager.beginTransaction().apply {
                currentFragment?.also {
                    hide(it).addToBackStack(tag)
                }
                if (fragment.isAdded) {
                    show(fragment)
                } else {
                    add(containerViewId, fragment, tag)
                }
                currentFragment = fragment
                commit()
            }
        }
    }

    /**
     * Back is resolved by the view model. When showListIfNeeded returns false, the activity
     * finishes; super is not called, so the transactions above are not popped here.
     */
    override fun onBackPressed() {
        if (!viewModel.showListIfNeeded()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GenericFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        styleToolbar(binding.toolbar.toolbarMaterialCustom)
        setSupportActionBar(binding.toolbar.toolbarMaterial)
        configureToolbar(binding.toolbar.toolbarMaterial)
        // The factory receives the analytics tracker and this activity; the ViewModelProvider
        // keeps the same instance across configuration changes.
        viewModel = ViewModelProvider(
            this,
            BrideTixListViewModel.Factory(instrumentation, this)
        ).get(BrideTixListViewModel::class.java)
        binding.toolbar.toolbarMaterial.run {
            navigationIcon = ContextCompat.getDrawable(this@BrideTixActivity, R.drawable.ic_arrow_back_black)
            // The navigation icon finishes directly and does not go through onBackPressed and
            // showListIfNeeded.
            setNavigationOnClickListener { finish() }
            // The view model's Boolean result becomes the listener's "handled" answer for the
            // toolbar menu click.
            setOnMenuItemClickListener { item -> viewModel.onMenuItemSelected(item.itemId) }
        }
        // Subscribing here means a retained carsListState is delivered again after recreation,
        // which re-shows the restored fragment.
        observeViewModel()
        lifecycle.addObserver(this.delegate)
        lifecycle.addObserver(BrideTixActivityInteractor(viewModel, interactorModel))
        // Only a fresh start has no tagged cars fragment. After recreation, the restored fragment
        // and the retained state are used instead of forcing LIST.
        if (supportFragmentManager.findFragmentByTag(TAG_CARS_FRAGMENT) == null) {
            viewModel.setListState(BrideTixListViewState.LIST)
        }
        instrumentation.trackScreenView(OwnerAnalyticsTracker.Screen.LIST)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_owner_cars_list, menu)
        val item = menu.findItem(R.id.action_search)
        setupSearchExpand(menu, item)
        // The cast throws if the search item has no SearchView action view.
        configureSearchView(item.actionView as SearchView)
        return true
    }

    override fun onDestroy() {
        // References are released before super.onDestroy so that the destroyed activity does not
        // keep hold of fragment instances.
        carsFragment = null
        searchFragment = null
        currentFragment = null
        super.onDestroy()
    }

    companion object {
        /**
         * These tags are how findCarsFragment, findSearchFragment and the onCreate check find
         * fragments the FragmentManager restored after recreation.
         */
        private const val TAG_CARS_FRAGMENT = "com.raltatia.feature.owner.car.list.ui.fragment.BrideTixFragment"
        private const val TAG_SEARCH_FRAGMENT = "com.raltatia.feature.owner.car.list.ui.fragment.GalleRelSearchFragment"
        private const val TAG_OPTIONS_DIALOG = "Getaround.OptionsDialogFragment"

        // Set once a redirection or info dialog has been requested
        private var redirectHandled = false

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task is brought forward and
         * the activities above it are removed, instead of stacking a duplicate.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, BrideTixActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
    }
}
