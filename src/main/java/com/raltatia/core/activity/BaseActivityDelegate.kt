package com.raltatia.core.activity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.common2.EventBus
import app.events.GetaroundLogoutEvent as LogoutEvent
import org.greenrobot.eventbus.Subscribe
import app.network.SignInLauncher
import javax.inject.Inject

/**
 * Lifecycle observer that launches sign-in when a logout event is received
 * between the owner's creation and destruction.
 */
class BaseActivityDelegate @Inject constructor(
    private val signInLauncher: SignInLauncher
) : DefaultLifecycleObserver {
    /**
     * Registering here and unregistering in onDestroy means the bus only calls this observer while
     * the owner is alive.
     */
    override fun onCreate(owner: LifecycleOwner) {
        EventBus.register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.unregister(this)
    }

    @Subscribe
    fun onGetaroundLogout(event: LogoutEvent) {
        // Each LogoutEvent received in that window launches sign-in once.
        signInLauncher.launch()
    }
}
