/*
 * Shows the user's connected sign-in accounts as a list, switching between a loading image, the
 * list and an error snackbar as the view model's result changes. onCreate gets the view model from
 * the injected factory. onViewCreated builds the adapter from the identities the view model
 * already holds, starts a fetch and observes the result. Each result goes through handleResult,
 * which sets view visibility and refills the adapter. The adapter sorts accounts by provider name.
 * Each tap on a row is sent to analytics.
 */
package app.accounts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import account.ConnectedAccount
import app.di3.SnackbarUtils
import app.di3.ViewIds
import app.ext.fitHeightToContent
import auth.AuthProvider
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.network.model.GAListResult
import com.raltatia.widget.ProviderLabelView
import javax.inject.Inject

class ConnectedAccountsFragment : Hilt_ConnectedAccountsFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var authAnalytics: AuthAnalytics

    private lateinit var viewModel: IdentityViewModel
    /**
     * Created in setupList; showAccounts and onItemClicked use it, so setupList must run before
     * the result is observed, as onViewCreated does.
     */
    private lateinit var adapter: ConnectedAccountsAdapter

    private fun showLoading() {
        requireView().findViewById<ImageView>(ViewIds.loading_image).visibility = View.VISIBLE
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).visibility = View.GONE
    }

    private fun createResultObserver(): Observer<GAListResult<List<ConnectedAccount>>> {
        return Observer<GAListResult<List<ConnectedAccount>>> { result ->
            handleResult(result)
        }
    }

    /**
     * A null result, or any type other than the three checked, leaves the screen as it is.
     */
    private fun handleResult(result: GAListResult<List<ConnectedAccount>>?) {
        if (result is GAListResult.Loading) {
            showLoading()
        } else if (result is GAListResult.Success) {
            showAccounts(result.data)
        } else if (result is GAListResult.Error) {
            showError()
        }
    }

    private fun showAccounts(accounts: List<ConnectedAccount>) {
        requireView().findViewById<ImageView>(ViewIds.loading_image).visibility = View.GONE
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).visibility = View.VISIBLE
        adapter.setItems(accounts)
        // Resizes the list again, as setupList does, because the number of items may have changed.
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).fitHeightToContent()
    }

    private fun setupList() {
        adapter = ConnectedAccountsAdapter(requireContext()).apply {
            // Fills the list with identities the view model already holds, before the fetch below
            // returns.
            setItems(viewModel.identities.toList())
        }
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).adapter = adapter
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).onItemClickListener = createItemClickListener()
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).fitHeightToContent()
    }

    private fun createItemClickListener(): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            onItemClicked(parent, view, position, id)
        }
    }

    private fun onItemClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter.getItem(position).let {
            // Only an unverified FACEBOOK account starts linking. The analytics event below fires
            // for every tap, verified or not.
            if (!it.verified) {
                when (it.provider) {
                    AuthProvider.FACEBOOK -> firebaseAuthConnector.linkFacebook(this)
                    else -> {}
                }
            }
            authAnalytics.trackAccountLinkageButtonTapped(it.provider)
        }
    }

    private fun showError() {
        requireView().findViewById<ImageView>(ViewIds.loading_image).visibility = View.GONE
        requireView().findViewById<ListView>(ViewIds.list_of_connected_accounts).visibility = View.GONE
        view?.let {
            SnackbarUtils.makeShortMessage(
                activity,
                it,
                getString(com.raltatia.android.R.string.generic_error)
            )
        }
    }

    fun refresh() {
        viewModel.fetchIdentities()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than its view, so the same view model and its identities
        // remain after the view is destroyed and recreated.
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            IdentityViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            com.raltatia.android.R.layout.fragment_connected_account,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authAnalytics.source = AuthAnalytics.AuthSource.ACCOUNT
        setupList()
        viewModel.fetchIdentities()
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed. This
        // keeps the requireView calls in the handlers from running without a view.
        viewModel.result.observe(viewLifecycleOwner, createResultObserver())
    }

    /**
     * Keeps its own list, which getItem, getCount and getView read. Items added through
     * ArrayAdapter's own methods would not be shown. The resource id 0 is never inflated because
     * getView is overridden.
     */
    class ConnectedAccountsAdapter(context: Context) : ArrayAdapter<ConnectedAccount>(context, 0) {
        private val items = ArrayList<ConnectedAccount>()

        override fun getItem(position: Int): ConnectedAccount {
            return items[position]
        }

        fun setItems(items: List<ConnectedAccount>) {
            this.items.clear()
            // Clearing first makes each call replace the rows rather than append to them. The sort
            // puts a provider whose name is "A" before one named "B".
            this.items.addAll(items.sortedWith(AccountComparator()))
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Builds a new ProviderLabelView for every row and ignores convertView.
            return ProviderLabelView(context).apply {
                val account = getItem(position)
                setProvider(account.provider, account.verified)
            }
        }

        private class AccountComparator : Comparator<ConnectedAccount> {
            override fun compare(lhs: ConnectedAccount?, rhs: ConnectedAccount?): Int {
                // Compares the enum names as strings, not their declaration order.
                return (lhs!!.provider.name).compareTo(rhs!!.provider.name)
            }
        }
    }

    companion object {
        private val TAG = ConnectedAccountsFragment::class.java.simpleName

        val tag: String
            get() = TAG

        fun newInstance(): ConnectedAccountsFragment {
            return ConnectedAccountsFragment()
        }
    }
}
