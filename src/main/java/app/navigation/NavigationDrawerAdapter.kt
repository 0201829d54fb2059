package app.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import ext.hide
import ext.show

class NavigationDrawerAdapter(
    context: Context,
    objects: List<NavigationItem>
) : ArrayAdapter<NavigationItem>(context, R.layout.navigation_drawer_item, objects) {

    private val inflater = LayoutInflater.from(context)

    /**
     * Not every item is clickable: headers, dividers and hidden items are disabled.
     *
     * @return Always false
     */
    override fun areAllItemsEnabled(): Boolean = false

    /**
     * Types are 0 fragment, 1 header, 2 other visible items, 3 hidden or null, and 4 action. The
     * hidden check comes first, so a hidden header is type 3. Values must stay below
     * getViewTypeCount, and isEnabled depends on 0 and 4.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item?.isVisibleInDrawer != true -> 3
            item is HeaderItem -> 1
            item is ActionNavigationItem -> 4
            item is FragmentNavigationItem -> 0
            else -> 2
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        val item = getItem(position)

        // A recycled view is returned unchanged. This relies on view types keeping hidden and
        // divider views apart from the others.
        if (item?.isVisibleInDrawer != true) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.navigation_drawer_hidden_item, parent, false)
            }
            return convertView!!
        }

        if (item is DividerItem) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.navigation_drawer_divider, parent, false)
            }
            return convertView!!
        }

        // Items that are neither fragment nor action items, such as headers, use the header layout
        // with no icons.
        var layoutId = R.layout.navigation_drawer_header
        var iconResId = 0
        var rightIconResId = 0

        if (item is FragmentNavigationItem) {
            layoutId = R.layout.item_navigation_drawer
            iconResId = item.iconResId
        }

        if (item is ActionNavigationItem) {
            layoutId = R.layout.item_navigation_drawer
            iconResId = item.iconResId
            rightIconResId = item.rightIconResId
        }

        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false)
        }

        var textView: TextView
        // A layout whose root is a TextView has no right icon. Other layouts are searched by id
        // for the text and the right icon.
        if (convertView is TextView) {
            textView = convertView
        } else {
            val rightIcon = convertView!!.findViewById<ImageView>(R.id.right_icon)
            // The right icon is shown only when its resource is nonzero, the item allows it, and
            // the layout contains the view.
            if (rightIconResId != 0 && item.showRightIcon && rightIcon != null) {
                // show the custom right icon
                rightIcon.setImageDrawable(context.getDrawable(rightIconResId))
                rightIcon.show()
            } else {
                // hide the right icon
                rightIcon.hide()
            }
            textView = convertView.findViewById(R.id.text)
        }

        textView.setText(item.titleResId)

        // An icon id of 0 gives null, which also clears any icon left on a recycled view.
        val icon = if (iconResId > 0) ContextCompat.getDrawable(context, iconResId)
        else null
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

        return convertView!!
    }

    /**
     * Returns the number of distinct view types that [getItemViewType] can return.
     * The number of view types is static for the given set.
     *
     * @return The integer count of the distinct view types
     */
    override fun getViewTypeCount(): Int = 5

    /**
     * Only fragment and action items are clickable; the other items serve as labels,
     * dividers or hidden placeholders.
     *
     * @param position The item's position in the list
     * @return Whether the item at the given position is clickable
     */
    override fun isEnabled(position: Int): Boolean {
        val type = getItemViewType(position)
        return listOf(0, 4).contains(type)
    }
}
