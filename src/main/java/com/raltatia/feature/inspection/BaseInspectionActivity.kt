/*
 * Base for inspection activities: it inflates the layout passed to its constructor, then calls
 * initViews so subclasses can set up views once the content exists. Fragments are swapped by
 * hiding the current one rather than removing it, and logout events go to the injected session
 * manager.
 */
package com.raltatia.feature.inspection

import javax.inject.Inject
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.di2.SessionManager
import auth.RequestWrapper
import org.greenrobot.eventbus.Subscribe

open class BaseInspectionActivity(private val contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {
    @Inject
    lateinit var connector: SessionManager
    var mCurrentFragment: Fragment? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    open fun initViews() {}

    open fun replaceFragment(containerId: Int, toFragment: Fragment, tag: String) {
        if (mCurrentFragment == toFragment) return

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Only a previous fragment creates a back stack entry, so the first fragment shown is not
        // on the back stack.
        mCurrentFragment?.let { fragmentTransaction.hide(it).addToBackStack(tag) }

        if (toFragment.isAdded) {
            fragmentTransaction.show(toFragment)
        } else {
            fragmentTransaction.add(containerId, toFragment, tag)
        }

        fragmentTransaction.commit()
        mCurrentFragment = toFragment
    }

    @Suppress("UNUSED")
    @Subscribe
    open fun subscribeLogout(event: RequestWrapper) {
        connector.onLogoutRequestedEvent(event)
    }
}
