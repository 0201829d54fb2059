/*
 * Lets the user pick one car from a paged list and hands it back to the caller. onCreate reads a
 * preselected car from the launching intent and gives it to CarFilterAdapter. It then observes the
 * view model's loading flag and result: a success submits the paged list, and a failure shows an
 * error view whose action calls refresh. Row taps write into viewModel.carSelection, and the done
 * menu item reads that value back into the result intent. The loading, list and error views are
 * switched by hand, so each show/hide helper sets the visibility of the views it owns.
 */
package com.raltatia.feature.owner.car.filter.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.network.model.GASingleResult
import bridetix.filter.CarFilterAdapter
import javax.inject.Inject
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.owner.OwnerReservationErrorStateView
import owner.cars.BrideTixViewModel
import app.di.GAViewModelFactory
import androidx.paging.PagedList as PagedData

class BrideTixFilterActivity : BrideTixFilterBaseActivity() {

    companion object IntentFactory {
        /**
         * The extra key written here must match the one read in onCreate; the chosen car comes
         * back under "key_owner_cars_filter_result" with result code RESULT_FIRST_USER.
         */
        fun createIntent(context: Context?, selectedCar: Car?): Intent {
            return Intent(context, BrideTixFilterActivity::class.java).apply {
                putExtra("key_extra_selected_car", selectedCar)
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    private lateinit var pagedListAdapter: CarFilterAdapter

    private val recyclerViewCars by lazy { findViewById<RecyclerView>(R.id.recyclerViewCars) }
    private val viewGroupLoading by lazy { findViewById<FrameLayout>(R.id.viewGroupLoading) }
    private val viewErrorState by lazy { findViewById<OwnerReservationErrorStateView>(R.id.viewErrorState) }

    /**
     * Not synchronized, and viewModelFactory must already be injected at first access, which
     * happens in onCreate when the observers are attached.
     */
    private val viewModel: BrideTixViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, viewModelFactory).get(BrideTixViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_cars_filter)

        // Null when the extra is absent; the value is passed to the adapter as is.
        val selectedCarId = intent?.extras?.getParcelable<Car>("key_extra_selected_car")

        // A row click only updates viewModel.carSelection; nothing is returned to the caller until
        // done is tapped.
        pagedListAdapter = CarFilterAdapter(selectedCar = selectedCarId) { setSelectedCar(it) }

        recyclerViewCars.layoutManager = LinearLayoutManager(this)
        recyclerViewCars.adapter = pagedListAdapter

        // Called before the observers attach, so the list and error views stay hidden until the
        // first loading or result emission.
        showLoading()

        viewModel.isLoading.observe(this) { updateLoadingState(it) }
        viewModel.result.observe(this) { handleResult(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_owner_cars_filter, menu)
        val donemenuItem = menu.findItem(R.id.menu_action_done)
        val string = SpannableString(getString(R.string.action_done))
        // The span covers the whole text, from 0 to its length, so the entire done label is drawn
        // in purple.
        string.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(baseContext, R.color.purple)),
            0,
            string.length,
            0
        )
        // findItem returns null if the menu resource has no such item; the safe call then leaves
        // the menu untouched.
        donemenuItem?.setTitle(string)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_action_done) {
            val resultIntent = Intent()
            // Whatever carSelection holds when done is tapped is returned, including null.
            val selectedCar = viewModel.carSelection.value
            resultIntent.putExtra("key_owner_cars_filter_result", selectedCar)
            // The result code is RESULT_FIRST_USER rather than RESULT_OK, so callers must compare
            // against that code.
            setResult(RESULT_FIRST_USER, resultIntent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setSelectedCar(car: Car?) {
        viewModel.carSelection.value = car
    }

    private fun updateLoadingState(loading: Boolean) {
        if (loading) { showLoading() } else { hideLoading() }
    }

    private fun handleResult(result: GASingleResult<*>) {
        // Result subtypes other than Success and Failure are ignored, leaving the current views as
        // they are.
        when (result) {
            is GASingleResult.Success -> showCars(result.data as PagedData<Car>)
            is GASingleResult.Failure -> showError(result.throwable)
            else -> {}
        }
    }

    private fun showError(e: Throwable) {
        viewGroupLoading.visibility = View.GONE
        recyclerViewCars.visibility = View.GONE
        viewErrorState.visibility = View.VISIBLE
        viewErrorState.setActionText(getString(R.string.owner_reservations_error_action))
        // Retry only calls refresh; the views change again only through the isLoading and result
        // observers.
        viewErrorState.setActionOnClickListener {
            viewModel.refresh()
        }
        // Only the title text depends on the exception type.
        when (e) {
            is NoNetworkException -> {
                viewErrorState.setTitle(getString(R.string.owner_reservations_no_internet_connection_error_title))
                viewErrorState.setDescription(getString(R.string.owner_reservations_no_internet_connection_error_description))
            }
            else -> {
                viewErrorState.setTitle(getString(R.string.owner_reservations_default_error_title))
                viewErrorState.setDescription(getString(R.string.owner_reservations_no_internet_connection_error_description))
            }
        }
    }

    private fun showLoading() {
        viewGroupLoading.visibility = View.VISIBLE
        viewErrorState.visibility = View.GONE
        recyclerViewCars.visibility = View.GONE
    }

    private fun hideLoading() {
        // The list's visibility is left untouched; only showCars makes it visible.
        viewGroupLoading.visibility = View.GONE
        viewErrorState.visibility = View.GONE
    }

    private fun showCars(pagedData: PagedData<Car>) {
        pagedListAdapter.submitList(pagedData)
        recyclerViewCars.visibility = View.VISIBLE
    }
}
