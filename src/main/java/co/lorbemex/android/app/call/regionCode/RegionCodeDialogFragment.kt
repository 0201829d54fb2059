/*
 * Presents a country list with a search field inside a dialog and passes user actions to a
 * CountryPickerPresenter built in onCreate. Every edit to the search field sends the whole current
 * text to onQueryChanged, and tapping a row sends that row's PhoneCountryCode to
 * onCountrySelected. The presenter answers through the CountryPickerView callbacks: showMenuItems
 * refills the list, showError publishes the region code as a fragment result under the key from
 * the arguments, and showLoading dismisses the dialog. The presenter is started on every resume,
 * so it runs again each time the dialog returns to the foreground.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListAdapter
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CountryAdapter
import co.lorbemex.android.CountryPickerPresenter
import co.lorbemex.android.CountryPickerView
import co.lorbemex.android.PhoneCountryCode
import co.lorbemex.android.R
import co.lorbemex.android.RegionCodePresenter
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.LocalRepository

/**
 * A DialogFragment that shows a searchable list of countries
 */
internal class RegionCodeDialogFragment @Keep constructor() : BaseDialogFragment(), CountryPickerView {
    /**
     * Null if the fragment had no context in onCreate, which is why every presenter call below is
     * null-guarded.
     */
    private var presenter: RegionCodePresenter? = null
    private var countryList: ListView? = null
    private var requestKey: String? = null
    /**
     * Int.MIN_VALUE marks that no request code argument was supplied, and the value is passed back
     * unchanged in the result bundle.
     */
    private var requestCode = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            requestKey = arguments.getString("args_request_key", null)
            requestCode = arguments.getInt("args_request_code", Int.MIN_VALUE)
        }

        // The presenter uses the LocalRepository instance for this context together with the
        // global AppConfig.
        context?.let { context ->
            val configuration = AppConfig.INSTANCE
            val localRepo: LocalRepository =
                LocalRepository.getInstance(context, configuration)
            presenter = CountryPickerPresenter(localRepo, this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = createRouter()
        builder.gravity = Gravity.CENTER
        builder.contentHeight = R.layout.ujet_dialog_region_code
        val titledBuilder = builder.setMessage(R.string.ujet_country_code_selection_title)
        titledBuilder.contentType = ViewGroup.LayoutParams.MATCH_PARENT
        titledBuilder.width = ViewGroup.LayoutParams.MATCH_PARENT

        val dialog = titledBuilder.createDialog()

        // Without a host activity the list and search field are left unwired, and countryList
        // stays null.
        activity?.let { activity ->
            countryList = dialog.findViewById(R.id.country_list_view)
            // The adapter starts empty, and rows arrive only when the presenter calls
            // showMenuItems.
            countryList?.adapter = CountryAdapter(activity, getPresenter(), ArrayList())
            countryList?.onItemClickListener = object : AdapterView.OnItemClickListener {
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

            val searchField = dialog.findViewById<EditText>(R.id.country_search)
            UjetUtils.styleEditTextPrimary(getPresenter(), searchField)
            searchField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // The full text is sent rather than the changed range, so clearing the field
                    // sends an empty query.
                    presenter?.onQueryChanged(s.toString())
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the ListView reference so the fragment does not keep the destroyed view hierarchy
        // alive.
        countryList = null
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun isEnabled(): Boolean {
        // Reports the view as usable only while the fragment is attached to its host.
        return isAdded()
    }

    override fun showLoading() {
        dismiss()
    }

    override fun showMenuItems(countries: List<PhoneCountryCode>) {
        val adapter = countryList?.adapter as CountryAdapter

        // Detaching the adapter means the ListView is not observing it while its contents are
        // cleared and refilled. Reattaching it makes the list rebuild once from the new rows.
        val disconnectedFromDataSet: ListAdapter? = null
        countryList?.adapter = disconnectedFromDataSet

        adapter.clear()
        adapter.addAll(countries)

        countryList?.adapter = adapter
    }

    override fun showError(regionCode: String?) {
        // No result is published once the fragment has been detached.
        if (!isAdded()) {
            return
        }

        // For example, a regionCode of "US" with requestCode 7 gives region_code "US",
        // request_code 7 and result_code RESULT_OK.
        val bundle = bundleOf(
            "region_code" to regionCode,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )
        // When the arguments carried no request key, nothing is published.
        requestKey?.let { key ->
            parentFragmentManager.setFragmentResult(key, bundle)
        }
    }

    companion object
}
