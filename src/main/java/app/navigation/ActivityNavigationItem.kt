/*
 * launch builds an Intent from the stored activity and target class, copies the current intent's
 * extras, layers the item's extras on top, and starts the activity.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raltatia.core.analytics.Trackable

/**
 * A [NavigationItem] that starts an activity, either by its class or, when the class is
 * [Activity] itself, by [activityClassName]. The current activity's extras are passed on,
 * together with [extras].
 */
open class ActivityNavigationItem<T>(
    currentActivity: Activity,
    newActivity: Class<T>,
    private val activityClassName: String? = null,
    resTitle: Int,
    iconResId: Int,
    isVisibleInDrawer: Boolean,
    var extras: Bundle? = null,
    rightIconResId: Int = 0,
    showRightIcon: Boolean = false,
    event: Trackable.Default? = null,
) : ActionNavigationItem(
    resTitle,
    iconResId,
    rightIconResId,
    isVisibleInDrawer,
    showRightIcon,
    event,
) {
    /**
     * Leaves activityClassName and extras null and sets no right icon, so it only works for
     * classes other than Activity. Otherwise launch fails on the null class name.
     */
    constructor(
        currentActivity: Activity,
        newActivity: Class<T>,
        resTitle: Int,
        iconResId: Int,
        isVisibleInDrawer: Boolean,
        event: Trackable.Default?,
    ) : this(
        currentActivity,
        newActivity,
        null,
        resTitle,
        iconResId,
        isVisibleInDrawer,
        null,
        0,
        false,
        event
    )

    private val activityClass: Class<T> = newActivity
    private val activity: Activity = currentActivity

    override fun launch() {
        // When the target class is Activity, a null activityClassName throws a
        // NullPointerException here.
        val intent = when {
            activityClass != Activity::class.java
            -> Intent(activity, activityClass)
            else -> Intent().apply { setClassName(activity, activityClassName!!) }
        }
        // replaceExtras must run first. The putExtras that follows merges into the copied extras,
        // so keys in extras override the current activity's values.
        intent.replaceExtras(activity.intent)
        extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }
}
