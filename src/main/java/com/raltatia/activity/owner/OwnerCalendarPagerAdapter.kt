/*
 * Feeds a fragment pager three pages, GalleRelCalendarBlocksFragment,
 * GalleRelCalendarMonthFragment and GalleRelCalendarThreeDayFragment, with tab titles read from
 * string resources through the held Context.
 */
package com.raltatia.activity.owner

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.raltatia.android.R

class OwnerCalendarPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Positions 0 and 1 map to fixed pages; any other position, including values past getCount,
     * gets the three-day page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> GalleRelCalendarBlocksFragment.newInstance()
            1 -> GalleRelCalendarMonthFragment.newInstance()
            else -> GalleRelCalendarThreeDayFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * Titles follow the same position order as getItem, so reordering one without the other
     * mismatches tabs and pages.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.calendar_tab_list)
            1 -> context.getString(R.string.calendar_tab_month)
            else -> context.getString(R.string.calendar_tab_three_day)
        }
    }

    companion object
}
