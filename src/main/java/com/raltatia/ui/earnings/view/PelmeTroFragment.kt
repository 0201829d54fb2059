/*
 * Shows the owner's monthly earnings statements in a list and lets them filter the list by car,
 * driven by an activity-scoped EarningsCarFilterViewModel. onCreate obtains the view model.
 * onCreateView wires the list and observes the view model's events to switch panes, fill the list,
 * and open the statement detail or car picker screens. fetchData asks the view model to reload
 * statements and cars. The car picker's result comes back through onActivityResult and is passed
 * to the view model as the selected car.
 */
package com.raltatia.ui.earnings.view

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.ProviderError
import auth.ProviderRef
import butterknife.BindView
import butterknife.ButterKnife
import app.earnings.carfilter.EarningsCarFilterViewModel
import app.earnings.carfilter.EarningsCarFilterViewModelFactory
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.earnings.details.view.PelmeTroDetailActivity
import com.raltatia.ui.filters.single.view.SingleSelectFilterActivity
import com.raltatia.util.ViewUtil
import com.raltatia.widget.SwitchingPaneFrameLayout
import app.di2.SessionManager
import app.common2.AppConstants
import org.greenrobot.eventbus.Subscribe
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import ext.hide
import androidx.core.view.isVisible
import ext.show
import app.search.filter2.Filter as Filter2
import app.search.filter2.FilterRequest
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginAfterFacebookEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent

class PelmeTroFragment : PelmeTroFragmentBase() {
    private lateinit var statementAdapter: StatementAdapter

    @BindView(R.id.list)
    lateinit var statementList: RecyclerView
    /**
     * Scoped to the host activity, so any fragment of that activity asking the same provider gets
     * this same instance.
     */
    private lateinit var viewModel: EarningsCarFilterViewModel
    /**
     * Layout id exposed to the base class; onCreateView expects the base's root view to be a
     * SwitchingPaneFrameLayout.
     */
    override val layoutId: Int get() {
        return R.layout.fragment_owner_earnings
    }

    public override fun getScreenName(): String {
        return "owner_earnings"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lines assume the fragment is attached: the cast throws when getActivity() is null,
        // and so does the !! below.
        val owner: FragmentActivity = getActivity() as FragmentActivity
        val context: FragmentActivity? = getActivity()
        val application: Application = context!!.getApplication()
        val connector: SessionManager = getaroundConnector
        val analyticsManager: AnalyticsManager = this.analyticsManager
        // Because the view model lives in the activity's store, it and its loaded data outlive
        // this fragment's view. The factory supplies the application, the session manager and the
        // analytics manager.
        viewModel = ViewModelProvider(
                owner, EarningsCarFilterViewModelFactory(application, connector, analyticsManager))[EarningsCarFilterViewModel::class.java]
    }

    public override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val rootLayout: SwitchingPaneFrameLayout =
                super.onCreateView(inflater, container, savedInstanceState) as SwitchingPaneFrameLayout
        ButterKnife.bind(this, rootLayout)
        statementAdapter = StatementAdapter(object : StatementAdapter.OnStatementClickListener {
            override fun onStatementClick(position: Int) {
                viewModel.onStatementTapped(position)
            }
        })
        statementList.setLayoutManager(LinearLayoutManager(getContext()))
        statementList.setAdapter(statementAdapter)
        // The list's own size does not depend on its content, so item changes need not re-measure
        // the RecyclerView.
        statementList.setHasFixedSize(true)
        statementList.addItemDecoration(SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.earnings_statement_horizontal_margin),
                getResources().getDimensionPixelSize(R.dimen.earnings_statement_vertical_margin),
        ))
        // Every observer is tied to the view lifecycle owner, so observers are dropped with the
        // view and added again on the next onCreateView without piling up.
        viewModel.emptyEvent.observe(getViewLifecycleOwner(), Observer<Any?> { aVoid ->
            showPane(R.id.empty_pane)
        })
        viewModel.loadingEvent.observe(getViewLifecycleOwner(), Observer<Any?> { aVoid ->
            showPane(R.id.loading_pane)
        })
        viewModel.errorEvent
                .observe(getViewLifecycleOwner(), Observer<RetrofitError> { e ->
                    rootLayout.showRetrofitError(requireActivity(), e, tagAnalyticsManager)
                })
        // A new list switches to the logged-in pane, hands the list to the adapter for diffing and
        // scrolls to the top. scrollToPosition is called right after submitList, before the
        // asynchronous diff has necessarily finished.
        viewModel.statements
                .observe(getViewLifecycleOwner(), Observer<List<MonthlyStatementResponse>> { statements ->
                    showPane(R.id.logged_in_pane)
                    statementAdapter.submitList(statements)
                    val lm: RecyclerView.LayoutManager? = statementList.getLayoutManager()
                    if (lm != null) {
                        lm.scrollToPosition(0)
                    }
                })
        // The event is a triple of statement list, tapped position and cars. Both lists go to the
        // detail screen as JSON strings from AppConstants.gson under the statements and cars
        // extras, with the position passed as is.
        viewModel.chartSelection
                .observe(getViewLifecycleOwner(), Observer { event ->
                    if (event != null) {
                        val intent = Intent(getContext(), PelmeTroDetailActivity::class.java)
                        intent.putExtra("statements", AppConstants.gson.toJson(event.first))
                        intent.putExtra("statementPosition", event.second)
                        intent.putExtra("cars", AppConstants.gson.toJson(event.third))
                        startActivity(intent)
                    }
                })
        // An empty or null car name hides the car button. Otherwise, when the button is already
        // visible, its alpha restarts at 0 and fades to 1 over 1000 ms; the button is then shown
        // and its text set to the car name.
        viewModel.selectedCarName
                .observe(getViewLifecycleOwner(), Observer<String?> { carName ->
                    if (TextUtils.isEmpty(carName)) {
                        requireView().findViewById<TextView>(R.id.select_car_btn).hide()
                    } else {
                        if (requireView().findViewById<TextView>(R.id.select_car_btn)!!.isVisible) {
                            // Fade the button in
                            requireView().findViewById<TextView>(R.id.select_car_btn).setAlpha(0f)
                            requireView().findViewById<TextView>(R.id.select_car_btn).animate()
                                    .alpha(1f).setDuration(1000)
                                    .start()
                        }
                        // Header bar might be invisible.
                        requireView().findViewById<TextView>(R.id.select_car_btn).show()
                        // We are feeding it with selected car.
                        requireView().findViewById<TextView>(R.id.select_car_btn).setText(carName)
                    }
                })
        // A non-null filter request opens the single-select picker with the done and cancel
        // analytics events and the car-count property. The result returns under request code 1058,
        // which onActivityResult matches.
        viewModel.filterState
                .observe(getViewLifecycleOwner(), Observer<FilterRequest?> { filter ->
                    if (filter != null) {
                        val intent: Intent = SingleSelectFilterActivity.createIntent(getContext()!!,
                                filter,
                                AnalyticsEvent.EARNINGS_CAR_FILTER_DONE_BUTTON_TAPPED,
                                AnalyticsEvent.EARNINGS_CAR_FILTER_CANCEL_BUTTON_TAPPED,
                                AnalyticsProperty.NUMBER_OF_CARS)
                        startActivityForResult(intent, 1058)
                    }
                })
        updateLoginState()
        return rootLayout
    }

    protected override fun fetchData() {
        viewModel.reloadStatements()
        viewModel.loadCars()
    }

    public override fun onStart() {
        super.onStart()
        analyticsManager.recordScreen(AnalyticsScreen.EARNINGS_REPORTS)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        return if (id == R.id.action_reload) {
            analyticsManager.recordEvent(AnalyticsEvent.EARNINGS_REFRESH_BUTTON_TAPPED)
            fetchData()
            true
        } else super.onOptionsItemSelected(item)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A click only asks the view model to publish its filter state; the picker itself is
        // opened by the filterState observer when a non-null request arrives.
        requireView().findViewById<TextView>(R.id.select_car_btn).setOnClickListener(View.OnClickListener { view ->
            viewModel.publishFilterState()
        })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1058 is handled here. RESULT_OK passes the selectedFilter extra, read
        // as a filter2 Filter, to the view model; a cancelled picker changes nothing; every other
        // code goes to the base class.
        if (requestCode == 1058) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.onCarSelected(ViewUtil.getIntentObject(data, "selectedFilter",
                        Filter2::class.java))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe
    override fun onApiErrorEvent(event: ErrorMessage) {
        super.onApiErrorEvent(event)
    }

    @Subscribe
    override fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        super.onFacebookLoginPermissionsDeniedEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginAfterFacebookEvent(event: GetaroundLoginAfterFacebookEvent) {
        super.onGetaroundLoginAfterFacebookEvent(event)
    }

    /**
     * Unlike the other event handlers, which only delegate to the base class, a login event also
     * refetches statements and cars.
     */
    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        super.onGetaroundLoginEvent(event)
        fetchData()
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    @Subscribe
    override fun onGetaroundNoSuchUser(event: GetaroundNoSuchUserEvent?) {
        super.onGetaroundNoSuchUser(event)
    }


    @Subscribe
    override fun onSignInCanceledEvent(event: ProviderRef) {
        super.onSignInCanceledEvent(event)
    }

    @Subscribe
    override fun onSignInErrorEvent(event: ProviderError) {
        super.onSignInErrorEvent(event)
    }
}
