/*
 * Shows a searchable list of checkable filters built from two string-array resources named in the
 * intent, and returns the chosen names and values to the caller. onCreate builds the presenter,
 * then the adapter on it, then restores the incoming selection, so the restore's row updates reach
 * an adapter that already exists. The activity itself is the FilterView, turning presenter
 * callbacks into adapter notifications and the state of the "all" checkbox.
 */
package com.raltatia.ui.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.getIntOrDefault
import androidx.core.widget.doAfterTextChanged
import com.raltatia.android.R
import com.raltatia.widget.RightCheckBox

class SelectFiltersActivity : SelectFiltersActivityBase(), FilterView {

    companion object

    private var allFiltersCheckBox: RightCheckBox? = null
    private var searchField: EditText? = null
    private var filtersList: RecyclerView? = null

    private lateinit var presenter: FilterPresenter
    private var adapter: FilterAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_filters)

        allFiltersCheckBox = findViewById(R.id.all_filters)
        searchField = findViewById(R.id.search_filters_filter)
        filtersList = findViewById(R.id.filters)

        if (intent.getBooleanExtra("disableSearch", false)) {
            searchField!!.visibility = View.GONE
        }

        // Both extras are null when nothing is selected.
        findViewById<Button>(R.id.apply_filter)!!.setOnClickListener {
            val intent = Intent()
            intent.putExtra("filterNames", presenter.getSelectedNames())
            intent.putExtra("filterValues", presenter.getSelectedValues())

            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        searchField!!.doAfterTextChanged { text ->
            presenter.applySearch(text?.toString())
        }

        // Checking "all" clears every selection; it can't be unchecked by hand because
        // updateAllFiltersState makes it unclickable while checked.
        allFiltersCheckBox!!.setOnClickListener {
            if (allFiltersCheckBox!!.isChecked) {
                presenter.clearSelection()
            }
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // A zero id means no title was supplied, so the default title stays.
            val titleId: Int = intent.extras.getIntOrDefault("titleId", 0)
            if (titleId != 0) {
                setTitle(titleId)
            }

            val allTitleId: Int = intent.extras.getIntOrDefault("allTitleId", 0)
            if (allTitleId != 0) {
                allFiltersCheckBox!!.setText(getString(allTitleId))
            }
        }

        // Received as string filter names and corresponding filter codes, which we make into objects
        val namesResId: Int = intent.getIntExtra("filterNamesId", 0)
        val codesResId: Int = intent.getIntExtra("filterCodesId", 0)
        if (namesResId != 0 && codesResId != 0) {
            val names: Array<String> = resources.getStringArray(namesResId)
            val codes: Array<String> = resources.getStringArray(codesResId)
            // Names and codes are paired by index, so the codes array must be at least as long as
            // the names array or codes[it] throws.
            val filters: List<FilterValue> = names.indices.map { FilterValue(names[it], codes[it]) }

            presenter = FilterPresenter(filters, this)
        }

        adapter = FilterAdapter(presenter)
        filtersList!!.adapter = adapter
        filtersList!!.setHasFixedSize(true)
        filtersList!!.layoutManager = LinearLayoutManager(this)

        val filterValues: String? = intent.getStringExtra("filterValues")
        // A null extra leaves every filter unselected and the "all" box checked.
        presenter.restoreSelection(filterValues)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_filters, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            // The reset menu action clears the same way as checking "all".
            R.id.action_reset -> {
                presenter.clearSelection()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onFiltersChanged() {
        // A search can change which filters appear and in what positions, so the whole list is
        // redrawn.
        adapter!!.notifyDataSetChanged()
    }

    override fun onItemChanged(itemPosition: Int) {
        adapter!!.notifyItemChanged(itemPosition)
    }

    /**
     * While "all" is in effect the box is checked and locked; selecting any filter unchecks it and
     * makes it clickable again.
     */
    override fun updateAllFiltersState(isAllSelected: Boolean) {
        allFiltersCheckBox!!.isChecked = isAllSelected
        allFiltersCheckBox!!.isClickable = !isAllSelected
        searchField!!.clearFocus()
    }
}
