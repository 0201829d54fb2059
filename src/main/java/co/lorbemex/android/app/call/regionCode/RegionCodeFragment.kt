/*
 * Full-screen version of the region-code picker. It inflates its own layout, applies the
 * configured background and wires a country list and a search field to a CountryPickerPresenter.
 * Edits in the search field send the complete text to onQueryChanged, and row taps send the chosen
 * PhoneCountryCode to onCountrySelected. The presenter replies through CountryPickerView:
 * showMenuItems replaces the list contents, showError posts the region code as a fragment result
 * under the key from the arguments, and showLoading pops this fragment off the back stack. The
 * options menu's exit item finishes the host activity, while the home button pops the back stack.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListAdapter
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.AppConfig
import co.lorbemex.android.CountryAdapter
import co.lorbemex.android.CountryPickerPresenter
import co.lorbemex.android.CountryPickerView
import co.lorbemex.android.PhoneCountryCode
import co.lorbemex.android.R
import co.lorbemex.android.RegionCodePresenter
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.LocalRepository

internal class RegionCodeFragment @Keep constructor() : UjetBaseFragment(), CountryPickerView {
    private var presenter: RegionCodePresenter? = null
    private var countryList: ListView? = null
    private var requestKey: String? = null
    /**
     * Stays Int.MIN_VALUE when the arguments carry no request code, and is returned as-is in the
     * result bundle.
     */
    private var requestCode = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            requestKey = arguments.getString("args_request_key", null)
            requestCode = arguments.getInt("args_request_code", Int.MIN_VALUE)
        }

        context?.let { context ->
            val configuration = AppConfig.INSTANCE
            val localRepo: LocalRepository = LocalRepository.getInstance(context, configuration)
            presenter = CountryPickerPresenter(localRepo, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes any items already in the menu, so only the inflated exit item is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a host activity no view is created and the fragment shows nothing.
        val activity = activity ?: return null

        val root = inflater.inflate(R.layout.ujet_fragment_region_code, container, false)
        UjetUtils.applyBackground(getSettingsManager(), root)

        // The list starts empty and is filled only when the presenter calls showMenuItems.
        countryList = root.findViewById(R.id.country_list_view)
        countryList?.let {
            it.adapter = CountryAdapter(activity, getSettingsManager(), ArrayList())
            it.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val item = parent.adapter.getItem(position) as PhoneCountryCode
                    presenter?.onCountrySelected(item)
                }
            }
        }

        val searchField = root.findViewById<EditText>(R.id.country_search)
        UjetUtils.styleEditTextPrimary(getSettingsManager(), searchField)

        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after:
                Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before:
                Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Fires after every edit with the full field text, so deleting the last character
                // sends an empty query.
                presenter?.onQueryChanged(s.toString())
            }
        })

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the ListView so the fragment does not hold on to the destroyed view.
        countryList = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Exit closes the whole host activity, while Up only pops this fragment back to the
        // previous back-stack entry. Any other item falls through to the default handling.
        return if (item.itemId == R.id.ujet_menu_item_exit) {
            activity?.let { activity ->
                activity.finish()
            }
            true
        } else if (item.itemId == android.R.id.home) {
            parentFragmentManager.popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the presenter restarts whenever the screen
        // comes back.
        presenter?.start()
    }

    override fun isEnabled(): Boolean {
        return isAdded()
    }

    override fun showLoading() {
        // Pops this fragment off the back stack, which returns to the screen beneath it.
        parentFragmentManager.popBackStack()
    }

    override fun showMenuItems(countries: List<PhoneCountryCode>) {
        val adapter = countryList?.adapter as CountryAdapter

        // Unhooking the adapter stops the ListView from reacting to clear and addAll separately.
        // Setting it back makes the list redraw once with the new rows.
        val disconnectedFromDataSet: ListAdapter? = null
        countryList?.adapter = disconnectedFromDataSet

        adapter.clear()
        adapter.addAll(countries)

        countryList?.adapter = adapter
    }

    override fun showError(regionCode: String?) {
        // No result is posted after the fragment has left its host.
        if (!isAdded()) {
            return
        }

        val bundle = bundleOf(
            "region_code" to regionCode,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )
        // Without a request key no listener can be addressed, so the result is dropped.
        requestKey?.let { key ->
            parentFragmentManager.setFragmentResult(key, bundle)
        }
    }

    companion object
}
