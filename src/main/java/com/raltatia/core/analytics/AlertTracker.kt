/*
 * Turns alert titles and actions, given as string resource ids or as raw strings, into "Alert
 * Viewed" and "Alert Dismissed" events. Each tracking method first resolves the title with
 * resolveTitle, logs the values through AppLogger, then builds a Trackable.Default and passes it
 * to AnalyticsManager.track.
 */
package com.raltatia.core.analytics

import android.annotation.SuppressLint
import android.content.Context
import logging.AppLogger
import javax.inject.Inject

/**
 * This class is used to bundle up all of the logic for tracking things
 * that can happen to our alert dialogs.
 */
class AlertTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val context: Context
) {
    /**
     * The explicit string wins. Otherwise only a positive resource id is looked up, and a null,
     * zero or negative id gives "Unknown"; for example, resolveTitle(0, null) returns "Unknown".
     */
    fun resolveTitle(resId: Int?, stringValue: String?): String? {
        return stringValue ?: if (resId != null && resId > 0) {
            context.getString(resId)
        } else {
            "Unknown"
        }
    }

    @SuppressLint("ResourceType")
    fun trackDismissedAction(
        titleId: Int?,
        actionId: Int,
        titleString: String? = null,
        extraProperties: Map<String, String> = mapOf()
    ) {
        val name = resolveTitle(titleId, titleString)
        // The action label follows the same positive-id rule as resolveTitle, but it has no
        // raw-string fallback.
        val action = if (actionId > 0) {
            context.getString(actionId)
        } else {
            "Unknown"
        }
        AppLogger.info("trackDismissed($name, $action)")
        if (name != null) {
            // extraProperties are merged last with +, so a "title" or "action" key in them
            // replaces the computed value.
            analyticsManager.track(
                Trackable.Default(
                    "Alert Dismissed",
                    mapOf(
                        "title" to name,
                        "action" to action
                    ) + extraProperties
                )
            )
        }
    }

    /**
     * Unlike trackDismissedAction, this method takes the action text directly and merges no extra
     * properties.
     */
    fun trackDismissed(titleId: Int?, action: CharSequence, titleString: String?) {
        val name = resolveTitle(titleId, titleString)
        AppLogger.info("trackDismissed($name, $action)")
        if (name != null) {
            analyticsManager.track(
                Trackable.Default(
                    "Alert Dismissed",
                    mapOf(
                        "title" to name,
                        "action" to action
                    )
                )
            )
        }
    }

    /**
     * Both title inputs default to null, so a call with no arguments reports the title "Unknown".
     */
    fun trackViewed(
        titleId: Int? = null,
        titleString: String? = null,
        extraProperties: Map<String, String> = mapOf()
    ) {
        val name = resolveTitle(titleId, titleString)
        AppLogger.info("trackViewed($name)")
        if (name != null) {
            analyticsManager.track(
                Trackable.Default(
                    "Alert Viewed",
                    mapOf("title" to name) + extraProperties
                )
            )
        }
    }

    companion object
}
