/*
 * Builds a compound view in which the user picks an hourly, daily or weekly trip type. It also
 * shows an optional description and a clickable label. Assigning tripType marks one of the three
 * buttons selected and fires onTripTypeSelected. Button clicks go through selectTripType into that
 * same setter. At creation the view restores a saved choice from default shared preferences. Child
 * views are looked up once and kept in viewCache.
 */
package com.raltatia.rideshare.search.views

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.preference.PreferenceManager
import ext.hide
import ext.show
import com.raltatia.android.R
import filters.TripType
import filters.TripType.DAILY
import filters.TripType.HOURLY
import filters.TripType.WEEKLY

class TripTypePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleRes) {

    /**
     * Maps a view id to its found view, holding only lookups that returned a view.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Still the no-op default when init assigns tripType, because no caller can set it before
     * construction finishes.
     */
    var onTripTypeSelected: (TripType) -> Unit = {}
    var onLabelClicked: (View) -> Unit = {}
    var tripType: TripType = HOURLY
        set(value) {
            field = value
            // Each branch selects one button and clears the other two, so at most one stays
            // selected.
            when (value) {
                HOURLY -> {
                    findCachedView<Button>(R.id.hourlyButton).isSelected = true
                    findCachedView<Button>(R.id.dailyButton).isSelected = false
                    findCachedView<Button>(R.id.weeklyButton).isSelected = false
                }
                DAILY -> {
                    findCachedView<Button>(R.id.hourlyButton).isSelected = false
                    findCachedView<Button>(R.id.dailyButton).isSelected = true
                    findCachedView<Button>(R.id.weeklyButton).isSelected = false
                }
                WEEKLY -> {
                    findCachedView<Button>(R.id.hourlyButton).isSelected = false
                    findCachedView<Button>(R.id.dailyButton).isSelected = false
                    findCachedView<Button>(R.id.weeklyButton).isSelected = true
                }
            }
            // Runs on every assignment, even when the value is unchanged.
            onTripTypeSelected.invoke(value)
        }
    var descriptionText: String
        get() = findCachedView<TextView>(R.id.description).text.toString()
        set(value) {
            // An empty value hides the view without clearing its text, so the getter still returns
            // the previous text.
            if (value.isNotEmpty()) {
                findCachedView<TextView>(R.id.description).text = value
                findCachedView<TextView>(R.id.description).show()
            } else findCachedView<TextView>(R.id.description).hide()
        }

    init {
        // Passing this as root attaches the inflated children, which every later findCachedView
        // call needs.
        LayoutInflater.from(context).inflate(R.layout.trip_type_picker, this)

        // Restore the last chosen trip type, stored as its ordinal
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The default of -1 means no choice was saved.
        val lastChoice = preferences.getInt("rideshare_last_trip_type_choice", -1)
        // Always assigns tripType, so the setter runs and marks a button either way; a stored
        // value of 2 picks the third declared constant.
        tripType = if (lastChoice >= 0) TripType.values()[lastChoice] else tripType

        findCachedView<Button>(R.id.hourlyButton).setOnClickListener { onHourlyClick(this, it) }
        findCachedView<Button>(R.id.dailyButton).setOnClickListener { onDailyClick(this, it) }
        findCachedView<Button>(R.id.weeklyButton).setOnClickListener { onWeeklyClick(this, it) }
        findCachedView<TextView>(R.id.label).setOnClickListener { onLabelClick(this, it) }
    }

    private fun selectTripType(tripType: TripType) {
        this.tripType = tripType
    }

    private fun onHourlyClick(tripTypePicker: TripTypePicker, view: View) {
        tripTypePicker.selectTripType(HOURLY)
    }
    private fun onDailyClick(tripTypePicker: TripTypePicker, view: View) {
        tripTypePicker.selectTripType(DAILY)
    }
    private fun onWeeklyClick(tripTypePicker: TripTypePicker, view: View) {
        tripTypePicker.selectTripType(WEEKLY)
    }
    private fun onLabelClick(tripTypePicker: TripTypePicker, view: View) {
        tripTypePicker.onLabelClicked.invoke(view)
    }

    /**
     * Find a view and cache it for next time
     */
    fun <T: View?> findCachedView(viewId: Int): T {
        var view = viewCache[viewId]

        if (view == null) {
            view = findViewById<T>(viewId)

            // Missing ids are not cached, so they are searched again on each call.
            if (view != null) {
                viewCache[viewId] = view
            }
        }

        return view as T
    }
}
