/*
 * Screen that shows a trip statement as a scrolling list. onCreate reads TripStatementExtras from
 * the launching intent and closes the screen if they are absent. Otherwise it sets up the
 * RecyclerView with a ReceiptAdapter and passes the extras to TripStatementViewModel. It then
 * observes lineItems, so every list the view model publishes replaces the adapter's rows.
 * createIntent builds the matching intent for this screen.
 */
package com.raltatia.feature.receipt.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import app.di.GAViewModelFactory
import javax.inject.Inject
import receipt.ui.ReceiptAdapter
import strings.sync.RemoteStringResources
import com.raltatia.android.R.id as ViewIds

class TripStatementActivity : TripStatementActivityBase(R.layout.activity_trip_statement) {

    private lateinit var adapter: ReceiptAdapter

    @Inject
    lateinit var gaViewModelFactory: GAViewModelFactory

    @Inject
    lateinit var appStringResourceManager: RemoteStringResources

    /**
     * The view model is created lazily through the injected factory, so gaViewModelFactory must be
     * set before viewModel is first read in setStatement.
     */
    private val viewModel by viewModels<TripStatementViewModel> { gaViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // fromBundle returns null when the intent has no extras or the key is missing. In that
        // case the screen finishes before the adapter or view model is touched.
        val extras = TripStatementExtras.fromBundle(intent.extras)
        if (extras == null) {
            finish()
            return
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The adapter is created before the observer is registered, because the observer callback
        // writes to this lateinit field.
        adapter = ReceiptAdapter(appStringResourceManager)
        findViewById<RecyclerView>(ViewIds.statementRecyclerView)!!.adapter = adapter
        findViewById<RecyclerView>(ViewIds.statementRecyclerView)!!.layoutManager =
            LinearLayoutManager(this)
        // This tells the RecyclerView that changes to the items do not change its own size.
        findViewById<RecyclerView>(ViewIds.statementRecyclerView)!!.setHasFixedSize(true)

        viewModel.setStatement(
            extras.reservation,
            extras.tripStatement,
            extras.dRIModel,
            extras.hasPostTripDamageInspection,
        )

        // The activity is the lifecycle owner, so updates are delivered only while it is active
        // and stop when it is destroyed.
        viewModel.lineItems.observe(this) { statementLineItems -> adapter.submitItems(statementLineItems) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar's up arrow is handled the same way as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * The extras go in through toBundle under the same key that fromBundle reads in onCreate.
         */
        fun createIntent(context: Context, extras: TripStatementExtras) =
            Intent(context, TripStatementActivity::class.java).apply {
                putExtras(extras.toBundle())
            }
    }
}
