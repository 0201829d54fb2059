/*
 * Hosts ScheduleTimePickerFragment under a themed toolbar. The screen is started through LAUNCHER
 * with an optional deflection-type string, which onCreate forwards to the fragment. Overriding
 * finish, together with the exit and home menu items, makes every exit remove the whole task. The
 * activity listens to back-stack changes from onCreate until onDestroy to decide whether the up
 * arrow is shown.
 */
package co.lorbemex.android.activity.incomingcall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment

class UjetScheduleTimePickerActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {

    override fun setupViews() {
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

    /**
     * Any call to finish on this activity also removes its task from recents.
     */
    override fun finish() {
        finishAndRemoveTask()
    }

    /**
     * The up arrow is shown only while the back stack has entries. For example, a count of 0 hides
     * the arrow that onCreate first enabled. Without an action bar it does nothing.
     */
    override fun onBackStackChanged() {
        val actionBar = supportActionBar ?: return
        actionBar.setDisplayHomeAsUpEnabled(
                supportFragmentManager.backStackEntryCount > 0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ujet_activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(ServiceLocator.createThemeAttributes(this).getPrimaryColor())
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            val ujetMenuTitle = getString(R.string.ujet_common_support).uppercase()
            it.title = ujetMenuTitle
            it.setDisplayHomeAsUpEnabled(true)
        }

        val statusBarColor = ServiceLocator.createThemeAttributes(this).colorPrimaryDark()
        window.statusBarColor = statusBarColor

        // After recreation the fragment manager restores the tagged fragment. Checking the tag
        // keeps a second copy from replacing it.
        if (supportFragmentManager.findFragmentByTag("ScheduleTimePickerFragment") == null) {
            supportFragmentManager.beginTransaction()
                    .replace(
                            R.id.fragment_container,
                            ScheduleTimePickerFragment.newInstance(
                                    intent?.extras?.getString(
                                            ARG_SCHEDULE_CALL_DEFLECTION_TYPE,
                                            null
                                    )
                            ),
                            "ScheduleTimePickerFragment"
                    )
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit()
        }

        // Removed in onDestroy, so the manager does not call back into a destroyed activity.
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both the exit item and home close the task. Every other item goes to the superclass.
            R.id.ujet_menu_item_exit, android.R.id.home -> {
                finishAndRemoveTask()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets non-activity contexts start the screen, and
     * FLAG_ACTIVITY_REORDER_TO_FRONT reuses a running instance. A null type is allowed.
     */
    class Launcher {
        fun start(
                context: Context,
                scheduleCallDeflectionType: String?) {
            val intent = Intent(context, UjetScheduleTimePickerActivity::class.java)
                    .putExtra(ARG_SCHEDULE_CALL_DEFLECTION_TYPE, scheduleCallDeflectionType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmField
        val LAUNCHER: Launcher = Launcher()

        /**
         * The same key is used to write the extra in Launcher and to read it in onCreate.
         */
        private val ARG_SCHEDULE_CALL_DEFLECTION_TYPE = "schedule_call_deflection_type"
    }
}
