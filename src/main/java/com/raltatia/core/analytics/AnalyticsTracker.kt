package com.raltatia.core.analytics

import logging.AppLogger

/**
 * Analytics platform wrapper
 *
 * Interface to be implemented by analytics platforms, tracking trackables as events or screens.
 */
interface AnalyticsTracker {
    /**
     * Track a trackable as an event.
     */
    fun trackAsEvent(trackable: Trackable)

    /**
     * Track a trackable as a screen.
     */
    fun trackAsScreen(trackable: Trackable)

    /**
     * Routes trackables to a tracker's event or screen method, dropping invalid ones and expanding
     * aliases.
     */
    object TrackableDispatcher {
        /**
         * Private method to dispatch a trackable to a function after ensuring it is valid.
         *
         * This will check the trackable if it is a ValidTrackable.
         * It will also batch track aliases if the trackable is an AliasedEvent.
         */
        private fun dispatch(
            tracker: AnalyticsTracker,
            trackable: Trackable,
            block: (Trackable) -> Unit,
        ) {
            // Only ValidTrackable instances are checked. A trackable that fails isValid() is
            // dropped without reaching the tracker, and anything else always passes.
            if (trackable is ValidTrackable && !trackable.isValid()) {
                return
            }
            // An aliased event goes through the same block as every alias, so it is tracked once
            // per alias plus once for itself.
            if (trackable is AliasedEvent) {
                dispatchBatch(tracker, trackable, block)
            } else {
                block(trackable)
            }
        }

        /**
         * Private method to dispatch an aliased trackable to a function.
         */
        private fun dispatchBatch(
            tracker: AnalyticsTracker,
            trackable: AliasedEvent,
            block: (Trackable) -> Unit,
        ) {
            // The event itself goes first, then its aliases in list order. An empty alias list
            // sends just the one event.
            block(trackable)
            for (alias in trackable.aliases) {
                block(alias)
            }
        }

        /**
         * Dispatch a trackable event to a platform specific implementation.
         */
        fun trackEvent(tracker: AnalyticsTracker, trackable: Trackable) {
            // This is logged before validation, so trackables that are later dropped still show up
            // in the log.
            AppLogger.info("trackEvent($trackable)")
            dispatch(tracker, trackable, tracker::trackAsEvent)
        }

        /**
         * Dispatch a trackable screen to a platform specific implementation.
         */
        fun trackScreen(tracker: AnalyticsTracker, trackable: Trackable) {
            dispatch(tracker, trackable, tracker::trackAsScreen)
        }
    }
}
