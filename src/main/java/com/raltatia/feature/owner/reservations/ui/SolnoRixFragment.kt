package com.raltatia.feature.owner.reservations.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.reservations.ActiveSolnoRixFragment
import base.BaseReservationsFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.owner.car.filter.ui.BrideTixFilterActivity
import com.raltatia.feature.owner.earnings.ui.PelmeTroHeaderFragment
import com.google.android.material.appbar.AppBarLayout
import ui.binding.SolnoRixBinding
import reservations.PastReservationsFragment
import reservations2.UpcomingReservationsFragment

class SolnoRixFragment : BaseReservationsFragment() {

    private lateinit var activeSolnoRixFragment: ActiveSolnoRixFragment

    private lateinit var upcomingSolnoRixFragment: UpcomingReservationsFragment
    private lateinit var pastSolnoRixFragment: PastReservationsFragment

    private lateinit var binding: SolnoRixBinding

    private lateinit var menu: Menu

    private var selectedCar: Car? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the cars item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SolnoRixBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = binding.viewPager
        val tabLayout = binding.tabs

        setupTabs(pager)
        // setupTabs attaches the adapter first, so the tabs are built from its page titles.
        tabLayout.setupWithViewPager(pager)

        activeSolnoRixFragment = ActiveSolnoRixFragment()

        binding.swipeRefresh.setOnRefreshListener { refreshAllTabs() }
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        }

        // replace, rather than add, keeps only one active-reservations fragment in the container
        // when the view is recreated. The child manager ties it to this fragment's view.
        childFragmentManager.beginTransaction()
            ?.replace(R.id.fragment_container_active_owner_reservation, activeSolnoRixFragment)
            ?.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is stored before setMenuCarsTitle is called, because setMenuCarsTitle reads
        // this field.
        this.menu = menu
        inflater.inflate(R.menu.fragment_owner_reservations, menu)

        // We do not filter by cars yet at the moment, we want to display "all cars"
        setMenuCarsTitle(getString(R.string.owner_car_filter_activity_menu_item_cars_all))

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_cars -> {
                startActivityForResult(
                    BrideTixFilterActivity.createIntent(context, selectedCar),
                    1067
                )

                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result of the cars filter screen with result code 1 applies a filter
        if (requestCode == 1067 && resultCode == 1) {
            // A missing extra gives null, which clears the filter and shows the "all cars" title
            // again.
            val car = data?.getParcelableExtra<Car>("key_owner_cars_filter_result")

            // The choice is kept so the filter screen opens with it preselected next time.
            selectedCar = car

            applyCarFilter(selectedCar)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupTabs(pager: ViewPager) {
        val adapter = SolnoRixPagerAdapter(childFragmentManager)

        addUpcomingTab(adapter)
        addHistoryTab(adapter)

        pager.adapter = adapter
    }

    private fun addUpcomingTab(adapter: SolnoRixPagerAdapter) {
        val upcomingFragment = if (this::upcomingSolnoRixFragment.isInitialized) upcomingSolnoRixFragment
            else UpcomingReservationsFragment().also { upcomingSolnoRixFragment = it }
        val title = getString(R.string.owner_reservations_upcoming_title)
        adapter.addPage(upcomingFragment, title)
    }

    private fun addHistoryTab(adapter: SolnoRixPagerAdapter) {
        val pastFragment = if (this::pastSolnoRixFragment.isInitialized) pastSolnoRixFragment
            else PastReservationsFragment().also { pastSolnoRixFragment = it }
        val title = getString(R.string.owner_reservations_history_title)
        adapter.addPage(pastFragment, title)
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Disable pull to refresh unless the app bar is fully expanded
        binding.swipeRefresh.isEnabled = verticalOffset == 0
    }

    /**
     * Set the title under the cars icon in the menu, can be either
     * "X Cars" if x cars are selected or "Cars" - "All cars".
     */
    private fun setMenuCarsTitle(title: String) {
        val menuItem = menu.findItem(R.id.menu_action_cars)
        val spannableMenuItemTitle = SpannableString(title)

        // With no attached context the previous title is left unchanged.
        context?.let {
            val color = ContextCompat.getColor(it, R.color.purple)
            spannableMenuItemTitle.setSpan(
                ForegroundColorSpan(color),
                0,
                spannableMenuItemTitle.length,
                0
            )

            menuItem.title = spannableMenuItemTitle
        }
    }

    /**
     * The titles and fragments lists grow together in addPage, so each position has a page and its
     * title. Tab order is the order of addPage calls: upcoming first, then history.
     */
    @SuppressLint("WrongConstant")
    class SolnoRixPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val titles = arrayListOf<String>()
        private val fragments = arrayListOf<Fragment>()

        override fun getItem(position: Int): Fragment {
            // The same stored instance is returned every time. Each page is created once in
            // setupTabs.
            return fragments[position]
        }

        fun addPage(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    /**
     * Assign the query to the car ID selected in the filter screen.
     * Called on activity results after a car filter was applied.
     *
     * If a car is selected, query will be Id.
     * If no car is selected, query will be null (no filter -> everything).
     *
     * The cars count title in the menu is set before applying the query.
     *
     * The expected results after filtering is that we filter all lists.
     */
    private fun applyCarFilter(car: Car?) {
        // Set cars titles
        if (car != null) {
            // At most one car can be selected, so the count is 1 or 0. 0 maps to the "all cars"
            // title.
            updateCarsCountTitle(1)
        } else {
            updateCarsCountTitle(0)
        }

        // Apply queries & refresh lists
        val query = car?.id
        // All three list fragments must already be assigned, so this requires onViewCreated to
        // have run. A null query removes the filter.
        activeSolnoRixFragment.submitQuery(query)
        pastSolnoRixFragment.submitQuery(query)
        upcomingSolnoRixFragment.submitQuery(query)
    }

    /**
     * Update the title in the menu under the cars icon.
     */
    private fun updateCarsCountTitle(total: Int) {
        // The result of the filter screen can arrive before onCreateOptionsMenu has run. Reading
        // the lateinit menu then would throw, so the title update is skipped.
        if (!this::menu.isInitialized) return

        val carsCountTitle = when (total) {
            0 -> getString(R.string.owner_car_filter_activity_menu_item_cars_all)
            else -> getString(
                R.string.owner_car_filter_activity_menu_item_cars_count,
                total
            )
        }

        setMenuCarsTitle(carsCountTitle)
    }

    /**
     * Refresh all reservations list (both from Active header and the tab section)
     * and set the refreshing indicator in the view to off.
     */
    private fun refreshAllTabs() {
        activeSolnoRixFragment.retry()
        upcomingSolnoRixFragment.retry()
        pastSolnoRixFragment.retry()

        // The spinner is turned off right after the retries are started, not when they finish.
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Shows the no internet connection state.
     *
     * The no connectivity container is shown and the rest of the view is set
     * to invisible.
     *
     * When the action button is pressed we retry all API calls for the main components,
     * set the view to visible, and hide the no connectivity container.
     */
    fun showNoInternetState() {
        val mainViewContent = binding.reservationsParentView
        val appBar = binding.appBar

        // Hide main reservations view
        mainViewContent.visibility = View.INVISIBLE
        // INVISIBLE keeps the layout space, so nothing reflows when the views are shown again.
        appBar.visibility = View.INVISIBLE

        // Show No Internet State view
        val noConnectivityState = binding.noConnectivityContainer
        noConnectivityState.visibility = View.VISIBLE

        val errorView = binding.errorStateView
        errorView.setTitle(getString(R.string.owner_reservations_no_internet_connection_error_title))
        errorView.setDescription(getString(R.string.owner_reservations_no_internet_connection_error_description))
        errorView.setActionOnClickListener {
            // Hide no connectivity view
            binding.noConnectivityContainer.visibility = View.INVISIBLE

            // Make main view visible
            mainViewContent.visibility = View.VISIBLE
            appBar.visibility = View.VISIBLE

            activeSolnoRixFragment.retry()
            upcomingSolnoRixFragment.retry()
            pastSolnoRixFragment.retry()

            // Retry earnings header call as well
            (childFragmentManager.findFragmentById(R.id.fragment_owner_earnings_header) as PelmeTroHeaderFragment)
                    .refresh()
        }
    }
}
