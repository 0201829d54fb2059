/*
 * Shows a fixed list of strings in a non-interactive ListView inside a FrameLayout. The strings
 * come from a string-array resource given in XML, or later from setValues. Both paths pass through
 * ItemAdapter, which notifies the list so it redraws with the new items.
 */
package com.raltatia.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.raltatia.android.R

class GATextGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    class ItemAdapter(private val context: Context) : BaseAdapter() {
        private var items: List<String> = emptyList()

        fun setItems(strings: List<String>) {
            items = strings
            // Tells the attached ListView to rebuild its rows from the new list.
            notifyDataSetChanged()
        }

        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row when the list supplies one and inflates only otherwise.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_text_group_view_ga, parent, false)
            val string = items.get(position)

            view.findViewById<TextView>(R.id.text_group_item)!!.text = string
            return view
        }
    }

    private val adapter = ItemAdapter(context)

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.GATextGroupView, defStyleAttr, 0)
        // Index 0 of the styleable holds the string-array reference; the default 0 equals
        // Resources.ID_NULL, so no attribute means no initial items.
        val arrayResId = styledAttributes.getResourceId(0, 0)
        // Recycled once the id is read, since nothing else is taken from it.
        styledAttributes.recycle()

        val view = View.inflate(context, R.layout.text_group_view_ga, this)

        view.findViewById<ListView>(R.id.text_group_list)!!.apply {
            this.adapter = this@GATextGroupView.adapter
            isScrollContainer = false
            isEnabled = false // disable list represents content is static
        }

        if (arrayResId != Resources.ID_NULL) {
            setValues(resources.getStringArray(arrayResId))
        }
    }

    fun setValues(values: Array<String>) {
        adapter.setItems(values.asList())
    }
}
