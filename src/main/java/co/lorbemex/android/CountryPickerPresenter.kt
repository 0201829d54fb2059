/*
 * Builds, at construction, a sorted list of every region that libphonenumber supports, each with
 * its dialing code and a name in the user's preferred language. It then filters that list as the
 * search query changes. Queries that arrive before start are only stored; start replays the stored
 * query or shows the full list. The view is updated only while view.isEnabled.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.text.Collator
import java.util.Collections
import java.util.Locale

class CountryPickerPresenter internal constructor(
  private val repository: LocalRepository,
  private val view: CountryPickerView
) : RegionCodePresenter {
  private val phoneNumberUtil: PhoneNumberUtil
  private var allCountries: MutableList<PhoneCountryCode>? = null
  /**
   * Same as allCountries, but when the device locale's country is supported, that country and a
   * null entry come first, so the default country appears twice.
   */
  private var displayedCountries: MutableList<PhoneCountryCode?>? = null
  private var started = false
  private var query: String? = null

  override fun onCountrySelected(countryCode: PhoneCountryCode) {
    if (view.isEnabled) {
      view.showError(countryCode.regionCode)
      // Show loading
      view.showLoading()
    }
  }

  private fun loadCountries() {
    val displayLocale = Locale.getDefault()
    val defaultCountry = displayLocale.country
    val preferredLanguage = repository.userPreferredLanguage
    val languageLocale = Locale(preferredLanguage, "")
    val regionCodes = phoneNumberUtil.supportedRegions
    val countries = ArrayList<PhoneCountryCode>()
    var defaultCountryCode: PhoneCountryCode? = null
    for (regionCode in regionCodes) {
      // For example, region DE gives dialing code 49, stored as the string "49".
      val countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
      val countryDisplayName = Locale(preferredLanguage, regionCode).getDisplayCountry(languageLocale)
      countries.add(PhoneCountryCode(countryCode, regionCode, countryDisplayName))
      if (regionCode == defaultCountry) {
        defaultCountryCode = PhoneCountryCode(countryCode, regionCode, countryDisplayName)
      }
    }

    // Sort by his displayed name
    Collections.sort(countries, CountryNameComparator())
    // The two lists are separate copies, so inserting the default entries leaves the search source
    // untouched.
    allCountries = ArrayList(countries)
    val displayedCountries: MutableList<PhoneCountryCode?> = ArrayList(countries)
    if (defaultCountryCode != null) {
      displayedCountries.add(0, defaultCountryCode)
      displayedCountries.add(1, null)
    }
    this.displayedCountries = displayedCountries
  }

  override fun onQueryChanged(query: String?) {
    this.query = query
    if (!started) {
      return
    }
    if (query.isNullOrEmpty()) {
      if (view.isEnabled) {
        displayedCountries?.let { menuItems -> view.showMenuItems(menuItems) }
      }
      return
    }
    // Matching ignores case and whitespace: "United St" becomes "unitedst", which is contained in
    // the label "unitedstates". Each label is computed once and reused by later queries.
    val filtered = query.lowercase(Locale.getDefault()).replace("\\s".toRegex(), "")
    val searchResults = ArrayList<PhoneCountryCode>()
    allCountries?.forEach { phoneCountryCode ->
      // Cache query string
      if (phoneCountryCode.label == null) {
        var queryString = phoneCountryCode.displayName.lowercase(Locale.getDefault())
        queryString = queryString.replace("\\s".toRegex(), "")
        phoneCountryCode.label = queryString
      }
      val queryString = phoneCountryCode.label ?: phoneCountryCode.displayName
      if (queryString.contains(filtered)) {
        searchResults.add(phoneCountryCode)
      }
    }
    if (view.isEnabled) {
      view.showMenuItems(searchResults)
    }
  }

  override fun start() {
    started = true
    if (query != null) {
      onQueryChanged(query)
    } else if (view.isEnabled) {
      // Load previous values if exists
      allCountries?.let { countries -> view.showMenuItems(countries) }
    }
  }

  /**
   * Orders countries by display name with a US-locale collator, so accents and case follow
   * collation rules instead of raw character codes.
   */
  class CountryNameComparator : Comparator<PhoneCountryCode?> {
    private val collator = Collator.getInstance(Locale.US)
    override fun compare(
      p1: PhoneCountryCode?,
      p2: PhoneCountryCode?
    ): Int {
      return collator.compare(p1?.displayName, p2?.displayName)
    }
  }

  /**
   * Runs after the property initializers above, so the lists that loadCountries assigns are not
   * reset to null afterwards. phoneNumberUtil must be set first because loadCountries uses it.
   */
  init {
    phoneNumberUtil = PhoneNumberUtil.getInstance()
    loadCountries()
  }
}
