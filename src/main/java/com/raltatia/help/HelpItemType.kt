/*
 * Each constant pairs a string resource for its row label with a drawable for its icon, while
 * HelpAnalytics maps the same constants to fixed English titles.
 */
package com.raltatia.help

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltatia.android.R

enum class HelpItemType(@StringRes val titleId: Int, @DrawableRes val iconId: Int) {
    FAQ(R.string.faqs, R.drawable.ic_submenu_faq),
    /**
     * RentalPolicies, TermsOfService, PrivacyPolicy and OpenSourceLicense share one icon, so the
     * icon alone does not identify an entry.
     */
    RentalPolicies(R.string.rental_policies, R.drawable.ic_menu_report),
    TermsOfService(R.string.terms_of_service, R.drawable.ic_menu_report),
    PrivacyPolicy(R.string.privacy_policy, R.drawable.ic_menu_report),
    CallGetaround(R.string.trip_submenu_call_getaround_text, R.drawable.ic_submenu_phone),
    ContactGetaround(
        R.string.trip_submenu_contact_getaround_text,
        R.drawable.ic_submenu_customer_support
    ),
    RateApp(R.string.rate_the_app, R.drawable.ic_menu_default),
    OpenSourceLicense(R.string.title_open_source_licenses, R.drawable.ic_menu_report)
}
