/*
 * Shows a single-choice list of filters plus an "all" option, and returns the chosen filter to the
 * caller as JSON. onCreate reads a FilterRequest and analytics settings from the intent, builds
 * the view model, and routes clicks on rows, the all option, apply and reset into it. The view
 * model's LiveData then drives the list, the all option's check mark and the final result. The
 * result stays canceled unless apply fires selectedFilterEvent, which sets RESULT_OK and finishes.
 */
package com.raltatia.ui.filters.single.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.common2.AppConstants
import app.search.filter2.Filter as Filter2
import app.search.filter2.FilterRequest
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.util.ViewUtil
import com.raltatia.widget.RightRadioButton
import javax.inject.Inject

class SingleSelectFilterActivity : SingleSelectFilterActivityBase() {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @BindView(R.id.apply_filter)
    lateinit var applyFiltersButton: View

    @BindView(R.id.all_filters)
    lateinit var allFilters: RightRadioButton

    @BindView(R.id.filters)
    lateinit var filtersList: RecyclerView
    private lateinit var adapter: FilterAdapter
    private lateinit var viewModel: SingleSelectFilterViewModel

    companion object {
        /**
         * Prepare the intent to be launched for the filters activity
         *
         * @param context Context instance
         * @param filterRequest the filter values to display
         * @param applyButtonEvent the analytics event to track when apply button clicked
         * @param backButtonEvent the analytics event to track when back button clicked
         * @param numOfFiltersProperty the property used when recording analytics events for number of filters selected
         * @return Fully configured intent instance
         */
        fun createIntent(
            context: Context,
            filterRequest: FilterRequest,
            applyButtonEvent: AnalyticsEvent,
            backButtonEvent: AnalyticsEvent,
            numOfFiltersProperty: AnalyticsProperty
        ): Intent {
            // The request travels as a Gson JSON string, while the analytics values are read back
            // in onCreate with getSerializableExtra under the same keys, so both sides must change
            // together.
            val intent = Intent(context, SingleSelectFilterActivity::class.java)

            intent.putExtra("filterRequest", AppConstants.gson.toJson(filterRequest))
            intent.putExtra("applyButtonEvent", applyButtonEvent)
            intent.putExtra("backButtonEvent", backButtonEvent)
            intent.putExtra("numOfFiltersProperty", numOfFiltersProperty)

            return intent
        }
    }

    private fun createViewModel(
        filters: List<Filter2>,
        applyButtonEvent: AnalyticsEvent?,
        backButtonEvent: AnalyticsEvent?,
        numOfFiltersProperty: AnalyticsProperty
    ): SingleSelectFilterViewModel {
        // ViewModelProvider calls this factory only when no instance exists for this activity.
        // After a configuration change it returns the existing view model with its current
        // selection and ignores the new arguments.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SingleSelectFilterViewModel(
                    analyticsManager, filters, applyButtonEvent, backButtonEvent, numOfFiltersProperty
                ) as T
            }
        })[SingleSelectFilterViewModel::class.java]
    }

    private fun onApplyFiltersClick() {
        viewModel.applySelection()
    }

    /**
     * A null filter means the all option was applied, so the result intent carries no
     * selectedFilter extra and callers must read its absence as no specific filter.
     */
    private fun onSelectedFilterChanged(filter: Filter2?) {
        val intent = Intent()
        if (filter != null) {
            intent.putExtra("selectedFilter", AppConstants.gson.toJson(filter))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onAllFiltersClick() {
        viewModel.clearSelection()
    }

    private fun updateFilters(filters: List<Filter2>) {
        adapter.submitList(filters)
    }

    private fun updateAllFiltersChecked(allFiltersChecked: Boolean?) {
        allFilters.setChecked(allFiltersChecked ?: false)
    }

    /**
     * Records the back analytics event before the default handling finishes the activity with the
     * canceled result set in onCreate.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_single_select_filter)
        ButterKnife.bind(this)

        // Setup stops here when no request can be read from the intent.
        val filterRequest = ViewUtil.getIntentObject(intent, "filterRequest", FilterRequest::class.java)
        if (filterRequest == null) {
            return
        }

        // The two events may be absent and become null, but the property cast is non-null and
        // throws when that extra is missing.
        val applyButtonEvent = intent?.getSerializableExtra("applyButtonEvent") as AnalyticsEvent?
        val backButtonEvent = intent?.getSerializableExtra("backButtonEvent") as AnalyticsEvent?
        val numOfFiltersProperty = intent?.getSerializableExtra("numOfFiltersProperty") as AnalyticsProperty

        viewModel = createViewModel(filterRequest.filters, applyButtonEvent, backButtonEvent, numOfFiltersProperty)
        // The row position goes straight to the view model as the selected index, so adapter order
        // must match the order of filterRequest.filters.
        adapter = FilterAdapter {
            viewModel.selectFilter(it)
        }

        filtersList.adapter = adapter
        filtersList.layoutManager = LinearLayoutManager(this)
        filtersList.setHasFixedSize(true)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = filterRequest.title
        }

        applyFiltersButton.setOnClickListener {
            onApplyFiltersClick()
        }

        // Fires once per apply click and ends the screen with the chosen filter.
        viewModel.selectedFilterEvent.observe(this) { filter ->
            onSelectedFilterChanged(filter)
        }

        allFilters.setName(filterRequest.allFiltersName)
        allFilters.setOnClickListener {
            onAllFiltersClick()
        }

        // Observing delivers the values set in the view model's init, so the first render reflects
        // the request's preselected filter.
        viewModel.filtersLiveData.observe(this) { filters ->
            updateFilters(filters)
        }

        viewModel.allFiltersSelectedLiveData.observe(this) { allFiltersSelected ->
            updateAllFiltersChecked(allFiltersSelected)
        }

        // Default result for any exit other than apply, including back and up.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_select_filters, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up navigation records the back event just as the system back button does, then
            // finishes with the canceled result.
            android.R.id.home -> {
                viewModel.onBackPressed()
                finish()
                true
            }
            // Reset only clears the selection in the view model; it neither applies anything nor
            // closes the screen.
            R.id.action_reset -> {
                viewModel.resetFilters()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
