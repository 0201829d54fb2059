/*
 * Lists phone country codes for a picker. A null entry renders as a divider row, and every other
 * entry renders as a flag, name and dial-code row in the settings text color. Two view types keep
 * recycled divider and item views apart.
 */
package co.lorbemex.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

internal class CountryAdapter(context: Context, val ujetStyle: SettingsManager, countries: List<PhoneCountryCode>) : ArrayAdapter<PhoneCountryCode?>(context, 0, ArrayList(countries)) {
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Null items are type 0 and others are type 1, so getView only receives a convertView that
        // was inflated for the same kind of row.
        return if (item == null) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        var view = convertView
        if (item != null) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ujet_view_country_list_item, parent, false)
            }
            val countryName = view!!.findViewById<TextView>(R.id.country_name)
            countryName.setTextColor(ujetStyle.textColor)
            // Regional indicator symbols turn the two-letter region code into a flag emoji
            val firstFlagLetter = Character.codePointAt(item.regionCode, 0) - 0x41 + 0x1F1E6
            // For "US", 'U' is 0x55, so 0x55 - 0x41 + 0x1F1E6 gives 0x1F1FA. This needs regionCode
            // to hold at least two uppercase ASCII letters.
            val secondFlagLetter = Character.codePointAt(item.regionCode, 1) - 0x41 + 0x1F1E6
            countryName.text = String(Character.toChars(firstFlagLetter)) + String(Character.toChars(secondFlagLetter)) + " " + item.displayName
            val countryCode = view.findViewById<TextView>(R.id.country_code)
            countryCode.setTextColor(ujetStyle.textColor)
            countryCode.text = item.dialCode
        } else if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ujet_view_country_list_divider, parent, false)
        }
        return view!!
    }
}
