/*
 * Hosts the inspection list and detail screens for one car in a single container, switching
 * between them as the view model's screen stream changes. The car arrives as a parcelable extra;
 * without an id, the activity finishes before inflating anything. Back presses go to the view
 * model first, and fall through to the default behaviour only when it reports it handled nothing.
 * Fragments are swapped with hide and show rather than replace, so each keeps its views and state
 * while off screen.
 */
package com.raltatia.feature.inspection.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.inspection.list.InspectionListViewModel.Screen
import com.raltatia.feature.inspection.toInspectionType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ui.binding.DefaultFragmentContainerBinding
import app.di.GAViewModelFactory

@AndroidEntryPoint
class InspectionListActivity : Hilt_InspectionListActivity() {

    companion object {
        private const val EXTRA_CAR_ID = "com.raltatia.extras.EXTRA_CAR"

        fun newIntent(context: Context, car: Car): Intent {
            return Intent(context, InspectionListActivity::class.java).apply {
                putExtra(EXTRA_CAR_ID, car)
            }
        }
    }

    @Inject
    lateinit var gaViewModelFactory: GAViewModelFactory

    private val viewModel: InspectionListViewModel by viewModels { gaViewModelFactory }

    private var currentFragment: Fragment? = null

    private var listFragment: InspectionListFragment? = null

    private var detailFragment: InspectionDetailFragment? = null

    /**
     * super is skipped when the view model consumes the press, which is why the missing-super lint
     * check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val handled = viewModel.handleBackPressed()

        if (!handled) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val car = intent.getParcelableExtra<Car>(EXTRA_CAR_ID)
        if (car?.id == null) {
            finish()
            return
        }

        val binding = DefaultFragmentContainerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        binding.toolbar.setTitle(R.string.title_inspections)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // The null check above guarantees the !! holds. The id is set before the screen observer
        // is attached.
        viewModel.carId = car.id!!

        viewModel.screens().observe(this) { screen ->
            var fragment: Fragment? = null
            when (screen) {
                Screen.LIST -> {
                    // Each fragment is built once and cached, so returning to a screen reuses the
                    // same instance; after a recreation the one the fragment manager restored is reused.
                    if (listFragment == null) listFragment = supportFragmentManager.findFragmentByTag(screen.tag) as? InspectionListFragment ?: InspectionListFragment.newInstance()
                    fragment = listFragment
                    binding.toolbar.setTitle(R.string.title_inspections)
                }
                Screen.DETAIL -> {
                    if (detailFragment == null) detailFragment = supportFragmentManager.findFragmentByTag(screen.tag) as? InspectionDetailFragment ?: InspectionDetailFragment.newInstance()
                    fragment = detailFragment
                    // The detail title comes from the current inspection's type. If there is no
                    // inspection, or it maps to no type, the toolbar keeps its previous title.
                    viewModel.getInspection()?.toInspectionType()?.let { binding.toolbar.title = it.name }
                }
            }
            // A null screen emission leaves whatever fragment is already showing in place.
            if (screen != null && fragment != null) showFragment(fragment, screen.tag)
        }
    }

    private fun showFragment(fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            // Hiding the previous fragment keeps only one fragment visible in the container.
            // Showing the same fragment again hides and shows it in one transaction, so it stays
            // visible.
            currentFragment?.let { hide(it) }
            // add runs only on a fragment's first appearance. The tag passed here is what lets
            // onCreate find the fragment again after the activity is recreated.
            if (fragment.isAdded) show(fragment) else add(R.id.fragment_container, fragment, tag)
            commit()
        }
        // Recorded right after the commit is queued, so the next switch knows which fragment to
        // hide.
        currentFragment = fragment
    }

}
