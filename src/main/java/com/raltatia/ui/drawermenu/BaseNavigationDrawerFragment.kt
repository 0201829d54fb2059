/*
 * Runs a navigation drawer over a list of navigation items and maps ListView positions, which are
 * offset by the list's header views, onto indexes into that list. Selecting a position launches an
 * action item, or passes a fragment item to the host activity's NavigationListener, and then
 * updates the activity title and analytics. Activity items are only marked as current. Subclasses
 * fill the items, restore saved state and decide which items can be selected. onCreate builds the
 * items and selects the current one, onCreateView inflates the list and its adapter, and onResume
 * consumes the launch intent so that a deep link selects an item once. The inner DrawerToggle ties
 * opening and closing the drawer to the title, the options menu and a persisted "learned" flag.
 */
package com.raltatia.ui.drawermenu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.raltatia.activity.BackPressListener
import com.raltatia.activity.BaseFragment
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.activity.MainActivity
import com.raltatia.activity.SignInActivity
import com.raltatia.activity.search.SearchComposableFragment
import com.raltatia.activity.search.SearchFragment
import com.raltatia.activity.search.SearchFragmentConfig
import com.raltatia.activity.search.TermsOfServiceDialogFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.util.ViewUtil
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject
import provider.LegacyUserProvider
import app.rental.model.GetaroundLoginEvent
import app.rental.model.TermsOfServiceEvent
import app.rental.model.UberDriverIdUpdatedEvent
import app.featureflags.FeatureFlag
import app.di2.SessionManager
import app.navigation.ActionNavigationItem
import app.navigation.ActivityNavigationItem
import app.navigation.FragmentNavigationItem
import app.navigation.NavigationDrawerAdapter
import app.navigation.NavigationItem
import app.navigation.NavigationListener

abstract class BaseNavigationDrawerFragment : BaseFragment(), BackPressListener {

    companion object {
        /**
         * Runs once, when the class is loaded and before any instance exists, so vector drawables
         * referenced from resources can be inflated by AppCompat.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    lateinit var legacyUserProvider: LegacyUserProvider

    private var navigationCallbacks: NavigationListener? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    private var listView: ListView? = null
    private var drawerContainer: View? = null // Navigation Drawer fragment view.
    /**
     * Set through setRestoring. While true, selectItemFromIntent ignores the intent, and the flag
     * is passed on to onItemSelected from applyCurrentSelection and from onCreate.
     */
    private var restoring = false
    /**
     * Read from preferences in onCreate and set, together with its preference, the first time the
     * drawer opens.
     */
    private var drawerLearned = false
    private var adapter: NavigationDrawerAdapter? = null

    val drawerAdapter: NavigationDrawerAdapter?
        get() = adapter

    protected val items = mutableListOf<NavigationItem>()
    /**
     * An index into items, not a ListView position. Starting at 1 means items needs a second entry
     * before isHeaderSelected, onBackPressed or onPrepareOptionsMenu index it.
     */
    var currentPosition = 1
    /**
     * Holds the item that was current before the last change of selection, so that
     * applyCurrentSelection can return to it.
     */
    private var previousPosition = 1
    private var titleResId = R.string.app_name

    private val isHeaderSelected: Boolean
        get() = items[currentPosition] is ActivityNavigationItem<*>

    private val isDrawerOpen: Boolean
        get() = drawerContainer != null && drawerLayout != null && drawerLayout?.isDrawerOpen(drawerContainer !!) == true

    /**
     * Moves back to previousPosition and applies that item again. An activity item or an
     * unselectable item stops it early. An action item is launched again, and a fragment item
     * updates the title and is sent to the listener with the restoring flag. For example, if
     * previous is 2 (a fragment) and current is 0 (an activity item), closing the drawer sets
     * current to 2 and delivers that fragment again.
     */
    private fun applyCurrentSelection() {
        currentPosition = previousPosition
        val item = items[currentPosition]
        if (item is ActivityNavigationItem<*>) return
        if (!isItemSelectable(item)) return
        if (item is ActionNavigationItem) item.launch()
        if (item is FragmentNavigationItem && navigationCallbacks != null) {
            titleResId = item.titleResId
            navigationCallbacks?.onItemSelected(item, restoring)
        }
        activity?.title = getStringSafely(titleResId)
    }

    private fun selectItemFromIntent() {
        val intent = DeepLinkRouter.routeDeepLink(activity?.intent)
        // We don't want to process this intent again.
        activity?.intent = Intent()
        val intentPosition = findPositionForIntent(intent)
        if (! restoring && intentPosition != - 1) {
            // findPositionForIntent returns an item index, and selectItem expects a ListView
            // position, so the header count is added.
            selectItem(intentPosition + (listView?.headerViewsCount ?: 0), false)
        }
    }

    fun setRestoring(restoring: Boolean) {
        this.restoring = restoring
    }

    val isSearchRebuildEnabled: Boolean
        get() = launchDarklyManager.isFlagEnabled(FeatureFlag.SEARCH_REBUILD)

    val isUberEligibilityRevoked: Boolean
        get() {
            val currentUser = legacyUserProvider.currentUser
            // A null flag counts as not revoked, and only the exact value 1 counts as revoked.
            return currentUser != null && currentUser.uber_eligibility_revoked != null && currentUser.uber_eligibility_revoked == 1
        }

    /**
     * drawerToggle exists only after this call. Before it, onConfigurationChanged and
     * onOptionsItemSelected skip the toggle, and isDrawerOpen is false until the container and
     * layout are set. The action bar is only configured when the host is a MainActivity.
     */
    fun setupDrawer(
        toolbarId: Int,
        drawerFragmentId: Int,
        drawerLayout: DrawerLayout?
    ) {
        val toolbar = activity?.findViewById<View>(toolbarId) as Toolbar?
        drawerContainer = activity?.findViewById(drawerFragmentId)
        this.drawerLayout = drawerLayout
        // Drawer shadow.
        this.drawerLayout?.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)
        // Action bar.
        val actionBar = if (activity is MainActivity) (activity as AppCompatActivity?) !!.supportActionBar else null
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        // Toggle.
        drawerToggle = DrawerToggle(toolbar, activity, this.drawerLayout)
        // Sync the toggle state once the layout has been laid out.
        this@BaseNavigationDrawerFragment.drawerLayout?.post { drawerToggle?.syncState() }
        drawerToggle?.let { this@BaseNavigationDrawerFragment.drawerLayout?.addDrawerListener(it) }
    }

    open fun onDrawerOpened() {}
    abstract fun initDrawerItems()
    abstract fun onRestoreState(user: SmallUser?, savedInstanceState: Bundle?)
    abstract fun isItemSelectable(item: NavigationItem): Boolean
    abstract fun refreshItems()

    abstract fun handleIntentExtras(intent: Intent)

    abstract fun loadUserProfile(event: GetaroundLoginEvent?)

    open fun onUserUpdated(user: SmallUser?) {}

    /**
     * Takes a ListView position that includes header rows. A user who is not logged in is sent to
     * sign-in with the current intent data, and nothing is selected. The row is checked and the
     * drawer closed before the range test, so an out-of-range position still changes both. With 1
     * header and 5 items, positions 1 to 5 are valid, and position 3 maps to items[2].
     */
    fun selectItem(position: Int, fromSavedInstanceState: Boolean) {
        if (activity == null) return

        if (! getaroundConnector.isLoggedIn()) {
            startActivity(SignInActivity.createIntent(requireActivity(), activity?.intent?.data))
            return
        }

        listView?.setItemChecked(position, true)
        if (drawerContainer != null) drawerLayout?.closeDrawer(drawerContainer !!)
        val headerCount = listView?.headerViewsCount ?: 0
        val endIndex = headerCount + items.size
        if (headerCount > position || position >= endIndex) return
        val actualSelection = position - headerCount
        // previousPosition changes only when the selection actually moves, so choosing the same
        // item again keeps the older previous item.
        if (actualSelection != currentPosition) previousPosition = currentPosition
        currentPosition = actualSelection
        val item = items[actualSelection]
        if (! isItemSelectable(item)) return
        if (item is ActionNavigationItem) item.launch()
        if (item is FragmentNavigationItem && navigationCallbacks != null) {
            titleResId = item.titleResId
            navigationCallbacks?.onItemSelected(item, fromSavedInstanceState)
        }
        // An activity item keeps the title of the screen underneath it.
        if (item !is ActivityNavigationItem<*>) activity?.title = getStringSafely(titleResId)
        item.event?.let { analyticsManager.track(it) }
    }

    /**
     * Unlike selectItemFromIntent, this ignores the restoring flag and leaves the activity's
     * intent unchanged.
     */
    fun handleIntent(intent: Intent) {
        val intentPosition = findPositionForIntent(intent)
        if (intentPosition != - 1) {
            selectItem(intentPosition + (listView?.headerViewsCount ?: 0), false)
        }
    }

    /**
     * Create the search fragment from config.
     */
    fun createSearchFragment(config: SearchFragmentConfig): FragmentNavigationItem {
        // Each of the two search classes is both the Fragment that gets the arguments and the
        // FragmentNavigationItem that is returned. The feature flag picks which one.
        val item: FragmentNavigationItem
        val searchFragment: Fragment
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.SEARCH_REBUILD)) {
            searchFragment = SearchComposableFragment()
            item = searchFragment
        } else {
            searchFragment = SearchFragment()
            item = searchFragment
        }

        item.event = NavigationEvents.searchNavbarItem
        // The item shows in the drawer for the GETAROUND config, or for any config when the
        // current user is an Uber driver.
        item.isVisibleInDrawer = config.screenName == SearchFragmentConfig.GETAROUND.screenName || ViewUtil.isUberDriver(legacyUserProvider.currentUser)
        val searchFragmentArgs = Bundle()
        searchFragmentArgs.putString("screenName", config.screenName)
        searchFragment.arguments = searchFragmentArgs
        return item
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1014 is the one onTermsOfServiceTaskEvent gives the terms dialog. Missing
        // data counts as not accepted.
        if (requestCode == 1014) {
            // Terms of service dialog result.
            val acceptedTerms = data != null && data.getBooleanExtra("acceptedTerms", false)
            if (acceptedTerms) setUserHasAgreedToTerms(null)
        } else if (requestCode == 1030) {
            // A result for request code 1030 only closes the drawer. Other codes go to the
            // superclass.
            if (drawerContainer != null) drawerLayout?.closeDrawer(drawerContainer !!)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any host activity that does not implement NavigationListener fails here, during
            // attach, rather than later on selection.
            navigationCallbacks = activity as NavigationListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement NavigationDrawerCallbacks.")
        }
    }

    override fun onBackPressed() {
        val item = items[currentPosition]
        // Only the current item can handle Back. If it is not a BackPressListener, the press does
        // nothing here.
        if (item is BackPressListener) {
            (item as BackPressListener).onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is the same one that onDrawerOpened writes.
        drawerLearned = preferences.getBoolean("navigation_drawer_learned", false)
        // Items must exist before onRestoreState and selectItem index them. onCreate runs before
        // onCreateView, so listView is still null here. The header count then reads 0 and
        // currentPosition is treated as an item index.
        initDrawerItems()

        val user = legacyUserProvider.currentUser
        // The restore hook runs before selectItem, so any position or restoring flag it sets is
        // what gets selected.
        onRestoreState(user, savedInstanceState)
        onUserUpdated(user)
        selectItem(currentPosition, restoring)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        listView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false) as ListView
        listView?.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long -> selectItem(position, false) }
        val actionBar = if (activity is MainActivity) (activity as AppCompatActivity?) !!.supportActionBar else null
        val context = actionBar?.themedContext
        if (context != null) {
            // The adapter gets a copy of items, so later changes to items are not seen through
            // this adapter. It is only created when the host is a MainActivity whose action bar
            // supplies a themed context.
            adapter = NavigationDrawerAdapter(context, ArrayList(items))
            listView?.setAdapter(adapter)
        }
        // The stored item index is shifted by the header count to check the matching row.
        listView?.setItemChecked(currentPosition + listView !!.headerViewsCount, true)
        // The profile is loaded only for the GETAROUND login state, not for other logged-in
        // states.
        if (getaroundConnector.loginState === SessionManager.LoginState.GETAROUND_LOGGED_IN) {
            loadUserProfile(null)
        }
        return listView
    }

    override fun onDetach() {
        super.onDetach()
        navigationCallbacks = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button press that opens or closes the drawer before the
        // superclass sees it.
        if (drawerToggle != null && drawerToggle !!.onOptionsItemSelected(item)) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Display global menu or current fragment's menu.
        if (isDrawerOpen) {
            var i = 0
            while (i < menu.size()) {
                val menuItem = menu.getItem(i)
                menuItem.isVisible = false
                i ++
            }
        } else {
            val item = items[currentPosition]
            if (item is FragmentNavigationItem) {
                item.updateMenuItems()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        selectItemFromIntent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This saves the item index, not the ListView position.
        outState.putInt("selected_navigation_drawer_position", currentPosition)
    }

    @Subscribe
    fun onTermsOfServiceTaskEvent(event: TermsOfServiceEvent?) {
        val activity = activity
        // The dialog is skipped when the fragment has no activity or the activity is finishing.
        if (activity != null && ! activity.isFinishing) {
            val tosFragment = TermsOfServiceDialogFragment.newInstance(false)
            tosFragment.isCancelable = false
            // The target fragment and request code 1014 send the dialog's result to
            // onActivityResult. Since the dialog cannot be cancelled, the user must answer it.
            tosFragment.setTargetFragment(this, 1014)
            // commitAllowingStateLoss stops the commit from throwing when the event arrives after
            // state has been saved.
            fragmentManager?.beginTransaction()?.add(tosFragment, "tos")?.commitAllowingStateLoss()
        }
    }

    @Subscribe
    fun onUberDriverIdUpdatedEvent(event: UberDriverIdUpdatedEvent) {
        onUserUpdated(event.getaroundUser)
    }


    // Helper functions.
    fun indexOfItem(target: NavigationItem?): Int {
        // Compares by identity (===), not equals, and returns -1 when the item is not in the list.
        for (i in items.indices) {
            if (items[i] === target) {
                return i
            }
        }
        return - 1
    }

    val itemsList: List<NavigationItem>
        get() = items

    fun findPositionForIntent(intent: Intent): Int {
        // The "titleId" extra holds a string resource id, which is matched against each item's
        // titleResId.
        val intentPosition = intent.getIntExtra("titleId", - 1)
        if (intentPosition != - 1) {
            // titleResId is set as soon as the extra is present, even when no item matches and -1
            // is returned.
            titleResId = intentPosition
            val firstItem = items.size

            for (i in 0 until firstItem) {
                if (items[i].titleResId == intentPosition) {
                    // With search rebuild on, the drive_with_uber title maps to index 1 instead of
                    // its own item.
                    if (isSearchRebuildEnabled && intentPosition == R.string.drive_with_uber) return 1
                    return i
                }
            }
        }
        return - 1
    }

    /**
     * Updates the title and options menu when the drawer opens or closes.
     */
    private inner class DrawerToggle(
        toolbarId: Toolbar?,
        activity: Activity?,
        drawerLayout: DrawerLayout?
    ) : ActionBarDrawerToggle(
        activity,
        drawerLayout,
        toolbarId,
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close
    ) // Accessibility: "description for navigation drawer button, how to "expand" the navigation drawer.
    // Accessibility: "description for navigation drawer button, how to "close" the navigation drawer.
    {
        override fun onDrawerOpened(drawerView: View) {
            // The superclass call runs before the isAdded check, so the toggle icon updates even
            // when the fragment is detached.
            super.onDrawerOpened(drawerView)
            // Fragment isn't attached to the Activity.
            if (! isAdded) return

            if (!drawerLearned) {
                drawerLearned = true
                // Stored only on the first open, so later opens skip the preference write.
                preferences.edit().putBoolean("navigation_drawer_learned", true).apply()
            }
            tagAnalyticsManager.trackScreen(activity, "navigation_main")
            activity?.title = getStringSafely(R.string.app_name)
            activity?.invalidateOptionsMenu() // Asks activity to call onCreateOptionsMenu
            // The subclass hook runs last, after the title and menu have been reset.
            onDrawerOpened()
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            // Fragment isn't attached to the Activity.
            if (! isAdded) return
            // An activity item stays current only while the drawer is open. Closing the drawer
            // returns to the previous item through applyCurrentSelection.
            if (isHeaderSelected) {
                applyCurrentSelection()
            } else if (activity != null) {
                activity?.title = getStringSafely(titleResId)
            }
            activity?.invalidateOptionsMenu()
        }
    }
}
