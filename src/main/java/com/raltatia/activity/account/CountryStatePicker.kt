package com.raltatia.activity.account

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.annotation.LayoutRes
import com.raltatia.android.R
import com.google.android.material.textfield.TextInputLayout
import geo.Countries
import places2.RegionLookup

/**
 * Convenience wrapper around the country and state form items.
 */
class CountryStatePicker(
    textFieldCountry: TextInputLayout,
    textFieldState: TextInputLayout,
    private val listener: CountryStateListener?,
    @LayoutRes itemLayoutId: Int = R.layout.item_drop_down
) {

    // <editor-fold desc="Local Fields">

    // Store the group and spinners for convenience
    private val countryLayout: TextInputLayout = textFieldCountry
    private val stateLayout: TextInputLayout = textFieldState

    /**
     * Both layouts must host an AutoCompleteTextView. The country field is dereferenced with !! in
     * init, so a null one crashes there.
     */
    private val countryInput: AutoCompleteTextView? =
        textFieldCountry.editText as AutoCompleteTextView?
    private val stateInput: AutoCompleteTextView? =
        textFieldState.editText as AutoCompleteTextView?

    private val countryNames: Array<String>
    /**
     * This array runs parallel to countryNames. Both must have the same length and order, because
     * one index addresses both.
     */
    private val countryCodes: Array<String>

    private val subdivisionProvider: RegionLookup

    /**
     * Maps country index to the last chosen state index, so switching back to a country restores
     * its state.
     */
    private val stateIndexMap = SparseIntArray()

    /**
     * The currently selected country, by index.
     */
    var selectedCountryIndex = 0
        private set

    /**
     * The index of the selected state, if known (-1 otherwise).
     */
    var selectedStateIndex = -1
        private set

    /**
     * The adapter for the state spinner.
     */
    private val stateAdapter: ArrayAdapter<String>

    // </editor-fold>

    // <editor-fold desc="Initialization">
    init {
        val context = textFieldCountry.context

        // Populate the list of countries to pick from
        countryNames = textFieldCountry.resources.getStringArray(R.array.license_countries)
        countryCodes = textFieldCountry.resources.getStringArray(R.array.license_country_codes)

        // Provides the states of each country
        subdivisionProvider = RegionLookup(textFieldCountry.resources)

        // Bind the countries to the spinner
        val countryAdapter = ArrayAdapter(context, itemLayoutId, countryNames)
        countryInput!!.setAdapter(countryAdapter)
        // Selecting a country reloads its state list.
        countryInput.setOnItemClickListener { adapterView, view, i, l ->
            selectedCountryIndex = i
            updateStates(true)
        }
        countryInput.selectItemAt(0)
        // Passing false sets the text without filtering the dropdown.
        countryInput.setText(countryAdapter.getItem(0).toString(), false)

        // Create the adapter for the state spinner and bind it
        stateAdapter = ArrayAdapter(textFieldCountry.context, itemLayoutId)
        stateInput?.let { autocomplete ->
            autocomplete.setAdapter(stateAdapter)
            autocomplete.setOnItemClickListener { adapterView, view, i, l ->
                selectedStateIndex = i
                stateIndexMap.put(selectedCountryIndex, selectedStateIndex)
                // Passing false keeps the current state list and only updates visibility and
                // notifies the listener.
                updateStates(false)
            }
        }

        // Populate the states after a short delay
        textFieldCountry.postDelayed({ updateStates(true) }, 1)
    }
    // </editor-fold>

    /**
     * Returns the Place of the currently selected [country][getCountry].
     */
    fun getCountry(): RegionLookup.Place {
        return RegionLookup.Place(countryNames[selectedCountryIndex], countryCodes[selectedCountryIndex])
    }

    /**
     * Returns the ISO3 code for the currently selected [country][getCountry].
     */
    fun getCountryIso3Code(): String = Countries.iso2ToIso3(getCountry().code)

    // <editor-fold desc="Private Methods">
    /**
     * Grabs the list of states for the newly selected region and repopulates the state selection.
     *
     * @param populate Indicates if the states list should be re-populated from the list of
     *  state names of the new current country.
     */
    private fun updateStates(populate: Boolean, ignoreListener: Boolean = false) {
        val states = subdivisionProvider.getStates(countryCodes[selectedCountryIndex])

        // Certain countries lack state options
        if (populate) {
            populateStates(states, ignoreListener)
        }
        // Hides the state field for countries without states.
        stateLayout.visibility = if (states.isEmpty()) View.GONE else View.VISIBLE

        if (!ignoreListener) {
            listener?.refresh()
        }
    }

    /**
     * Load the current states into the state spinner.
     */
    private fun populateStates(states: Array<RegionLookup.Place>?, ignoreListener: Boolean) {
        if (states == null) {
            return
        }

        stateAdapter.clear()
        for (place in states) {
            stateAdapter.add(place.name)
        }

        stateAdapter.notifyDataSetChanged()

        // -1 means no state has been stored yet for this country.
        val storedStateIndex = stateIndexMap.get(selectedCountryIndex, -1)
        if (storedStateIndex == -1) {
            // On the first visit to a country, its first state is selected and the listener is
            // told. With an empty list, selectItemAt leaves the text alone.
            setSelectedStateIndex(0)
            if (!ignoreListener) {
                listener?.onStateReset()
            }
        } else {
            setSelectedStateIndex(storedStateIndex)
        }
    }
    //</editor-fold>

    /**
     * Sets the selected item in the picker for the current country.
     */
    fun setSelectedStateIndex(index: Int) {
        selectedStateIndex = index
        stateIndexMap.put(selectedCountryIndex, index)
        // Throws if the state layout lacks an AutoCompleteTextView. The index must be within the
        // adapter's range.
        stateInput!!.selectItemAt(index)
    }

    /**
     * Selects the specified country, from its 2-character ISO code.
     *
     * @return the index of the country if it was found, `0` otherwise.
     */
    fun selectCountry(iso2Country: String?): Int {
        // An empty or null code leaves the selection unchanged. It returns 0, the same value as
        // "not found", so the result can't tell the first country apart from a failure.
        if (TextUtils.isEmpty(iso2Country)) {
            return 0
        }
        for (i in countryCodes.indices) {
            if (countryCodes[i] == iso2Country) {
                this.selectedCountryIndex = i
                countryInput?.selectItemAt(i)
                updateStates(true, true)
                return i
            }
        }
        return 0
    }

    /**
     * Tries to select a state from its 2-character state code in the current country.
     *
     * @return the index of the state if it was found, `-1` otherwise.
     */
    fun selectState(stateCode: String?): Int {
        // Nothing to select if no state was specified
        if (TextUtils.isEmpty(stateCode)) {
            return -1
        }

        // Only the states of the current country are searched, so select the country before the
        // state.
        val country = getCountry()
        val states = subdivisionProvider.getStates(country.code)
        for (i in states.indices) {
            if (states[i].code == stateCode) {
                setSelectedStateIndex(i)
                return i
            }
        }

        return -1
    }

    /**
     * Returns the currently selected state, or null if there is none.
     */
    fun getSelectedState(): RegionLookup.Place? {
        val states = subdivisionProvider.getStates(countryCodes[selectedCountryIndex])

        // With no states, or a state index of -1, there is no selection.
        return if (states.isEmpty() || selectedStateIndex == -1) {
            null
        } else {
            states[selectedStateIndex]
        }
    }

    // </editor-fold>

    interface CountryStateListener {
        /**
         * Indicates that no state was found to have previously been selected for this country and selection was reset to the first
         * state present for this country.
         */
        fun onStateReset()

        /**
         * Indicates that certain view component has changed and should be refreshed (i.e country spinner, state spinner).
         */
        fun refresh()
    }
}
