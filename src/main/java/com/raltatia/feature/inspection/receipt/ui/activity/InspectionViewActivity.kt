/*
 * Shows the review of a set of inspections. The inspections and their context come from intent
 * extras and are passed into the context view model, and the screen is rebuilt each time that
 * model publishes a context. One review item fills a plain container with a single fragment; any
 * other count gets a pager with tabs and swiping turned off. Page changes are written to the
 * model's selected index, and index changes from the model move the pager, which keeps the two in
 * step. An interactor added as a lifecycle observer gets both view models, and the activity is
 * registered with the event bus only between onStart and onStop.
 */
package com.raltatia.feature.inspection.receipt.ui.activity

import inspection.adapters.InspectionReviewPagerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.feature.inspection.InspectionChecklist
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.receipt.interactor.InspectionActivityInteractor
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.common.CoroutineDispatchers
import app.common2.EventBus
import ext.hide
import ext.onClick
import app.ext.putParcelableExtra
import ext.show
import inspection.review.InspectionReviewFragment
import app.inspection.viewmodel.InspectionContextViewModel
import app.inspection.viewmodel.InspectionReviewViewModel
import javax.inject.Inject

/**
 * An Activity to show Inspection state
 */
class InspectionViewActivity : Hilt_InspectionViewActivity(
    R.layout.activity_inspection_review
) {

    /**
     * Built by its own factory with a new CoroutineDispatchers instance; viewModels scopes it to
     * this activity, so it outlives configuration changes.
     */
    private val inspectionViewModel by viewModels<InspectionReviewViewModel> {
        InspectionReviewViewModel.InspectionReviewViewModelFactory(CoroutineDispatchers(), this)
    }

    /**
     * Holds the inspection list, the inspection context and the selected page index that the rest
     * of the screen reacts to.
     */
    private val photoViewModel by viewModels<InspectionContextViewModel> {
        InspectionContextViewModel.Factory(this)
    }

    override fun initViews() {
        photoViewModel.inspectionContext.observe(this) { inspectionPageContext ->
            findViewById<TextView>(R.id.toolbar_title).setText(inspectionPageContext.titleId)

            // The injected checklist turns the context into an ordered list of review items. The
            // list's size picks the layout below, and its order sets both page and tab positions.
            val reviewItems = inspectionContextItemManager.getReviewItems(inspectionPageContext)

            // With exactly one item, the single review fragment is built from that item's server
            // type. Zero items falls into the else branch and gets an empty pager.
            if (reviewItems.size == 1) {
                findViewById<TabLayout>(R.id.layout_tab)!!.hide()
                findViewById<ViewPager2>(R.id.pager_container)!!.hide()
                findViewById<FrameLayout>(R.id.container)!!.show()

                replaceFragment(
                    R.id.container,
                    InspectionReviewFragment.newInstance(reviewItems[0].inspectionType.serverType),
                    InspectionReviewFragment.FRAGMENT_CLASS_NAME
                )
            } else {
                findViewById<FrameLayout>(R.id.container)!!.hide()
                findViewById<TabLayout>(R.id.layout_tab)!!.show()
                findViewById<ViewPager2>(R.id.pager_container)!!.show()

                val viewPager = findViewById<ViewPager2>(R.id.pager_container)
                // A new adapter is set on every context emission, so the pages match the latest
                // item list.
                viewPager!!.adapter = InspectionReviewPagerAdapter(this, reviewItems)
                viewPager!!.registerOnPageChangeCallback(pageChangeListener)
                viewPager!!.isScrollContainer = false
                // With swiping off, the page changes only through setCurrentItem, from tab
                // selection or from the selectedIndex observer below.
                viewPager!!.isUserInputEnabled = false

                // show indicator
                TabLayoutMediator(findViewById(R.id.layout_tab), viewPager) { tab, position ->
                    tab.text = getString(reviewItems[position].titleId)
                }.attach()
            }
        }

        // Example: the model's index becomes 2 while the pager shows page 0, so the pager jumps to
        // page 2 without animation after 100 ms. An equal index is skipped, which ends the loop
        // with pageChangeListener writing the same value back.
        photoViewModel.selectedIndex.observe(this) { selectedIndex ->
            val pagerCurrentPosition = findViewById<ViewPager2>(R.id.pager_container)!!.currentItem
            if (selectedIndex == null || pagerCurrentPosition != selectedIndex) {
                Handler().postDelayed(
                    {
                        findViewById<ViewPager2>(R.id.pager_container)!!.setCurrentItem(selectedIndex!!, false)
                    },
                    100
                )
            }
        }

        inspectionViewModel.photos.observe(this) { }
        inspectionViewModel.comments.observe(this) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are optional, and a missing one leaves the view model's current value as it
        // is.
        if (intent != null) {
            val inspections = intent.getParcelableArrayListExtra<Inspection>(EXTRA_INSPECTIONS_KEY)
            if (inspections != null) photoViewModel.setInspections(inspections)

            val inspectionContext = intent.getParcelableExtra<InspectionContext>(EXTRA_INSPECTION_CONTEXT_KEY)
            if (inspectionContext != null) photoViewModel.setInspectionContext(inspectionContext)
        }

        findViewById<ImageView>(R.id.nav_button_back)!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black))
        findViewById<ImageView>(R.id.nav_button_back)!!.onClick { onBackPressed() }

        lifecycle.addObserver(InspectionActivityInteractor(photoViewModel, inspectionViewModel, CoroutineDispatchers()))
    }

    override fun onDestroy() {
        // Removes the page callback that initViews registered before the views go away.
        findViewById<ViewPager2>(R.id.pager_container)!!.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the activity is registered only while it is started.
        EventBus.register(this)
    }

    override fun onStop() {
        EventBus.unregister(this)
        super.onStop()
    }

    companion object {
        /**
         * @param context context the intent is created from
         * @param inspectionContext InspectionContext with which you want to open this page
         * @param inspections list of inspections which you want to show
         */
        fun createIntent(context: Context, inspectionContext: InspectionContext, inspections: List<Inspection>): Intent {
            // The list is copied into an ArrayList because putParcelableArrayListExtra requires
            // that type. The keys match the ones onCreate reads.
            val intent = Intent(context, InspectionViewActivity::class.java)
            intent.putParcelableExtra(EXTRA_INSPECTION_CONTEXT_KEY, inspectionContext)
            intent.putParcelableArrayListExtra(EXTRA_INSPECTIONS_KEY, ArrayList(inspections))
            return intent
        }

        /**
         * Each extra key is prefixed with this class's fully qualified name, for example "<class
         * name>.EXTRA_INSPECTIONS", which keeps the keys distinct from other activities' extras.
         */
        private val CLASS_NAME = InspectionViewActivity::class.java.name

        val EXTRA_INSPECTION_CONTEXT_KEY = CLASS_NAME + ".EXTRA_INSPECTION_CONTEXT"

        val EXTRA_INSPECTIONS_KEY = CLASS_NAME + ".EXTRA_INSPECTIONS"

        val EXTRA_SELECTED_TAB_KEY = CLASS_NAME + ".EXTRA_SELECTED_TAB"
    }

    /**
     * Reports each page the pager lands on to the view model, and this feeds the selectedIndex
     * observer in initViews.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            photoViewModel.setSelectedIndex(position)
        }
    }

    /**
     * Supplies the review items that initViews derives from each inspection context.
     */
    @Inject
    lateinit var inspectionContextItemManager: InspectionChecklist
}
