/*
 * Tracks whether a communication session is started, paused or resumed and whether the SDK is
 * active, and turns these transitions into events for the listener from UjetInternal. Start and
 * end are guarded, so a duplicate start or an end without a start only logs a warning. Pause and
 * resume always record the latest session type but emit events only while a session is started. A
 * resume that came before the start is replayed as SessionResumed right after SessionCreated. One
 * shared instance is obtained through getInstance.
 */
package co.lorbemex.android

import co.lorbemex.android.internal.UjetInternal

internal class UjetSessionTracker {
    private var sessionStarted = false
    private var sessionResumed = false
    private var sdkActive = false
    private var sessionType = ""

    /**
     * SdkTerminated fires only on a true-to-false change while no session is started; the flag is
     * stored afterwards so the check compares against the old value.
     */
    internal fun setSdkActive(sdkActive: Boolean) {
        // The SDK going inactive while no communication session is started
        // means the SdkTerminated event should be sent.
        if (this.sdkActive && !sdkActive && !sessionStarted) {
            val listener = UjetInternal.getUjetEventListener()
            if (listener != null) {
                val type = UjetEventType.SdkTerminated
                val payload = HashMap<String, Any>()
                payload["event_name"] = type.value
                listener.onEvent(type, payload)
            }
        }
        this.sdkActive = sdkActive
    }

    internal fun onCommunicationSessionStarted(eventData: WidgetSettings) {
        if (sessionStarted) {
            Logger.warning("Duplicate call to communicationSessionStarted")
            return
        }
        sessionStarted = true
        val listener = UjetInternal.getUjetEventListener()
        listener?.onEvent(UjetEventType.SessionCreated, EventPayloads.createSessionEvent(UjetEventType.SessionCreated, eventData))
        // Replays a resume recorded by onSessionResumed before this start, using the session type
        // saved at that time.
        if (sessionResumed) {
            val listener = UjetInternal.getUjetEventListener()
            listener?.onEvent(UjetEventType.SessionResumed, EventPayloads.createTimestampedEvent(UjetEventType.SessionResumed, sessionType))
        }
    }

    internal fun onCommunicationSessionEnded(eventData: WidgetSettings) {
        if (!sessionStarted) {
            Logger.warning("communicationSessionEnded called before communicationSessionStarted")
            return
        }
        sessionStarted = false
        val listener = UjetInternal.getUjetEventListener()
        listener?.onEvent(UjetEventType.SessionEnded, EventPayloads.createSessionEvent(UjetEventType.SessionEnded, eventData))
    }

    internal fun onSessionPaused(sessionType: String) {
        sessionResumed = false
        this.sessionType = sessionType
        if (sessionStarted) {
            val listener = UjetInternal.getUjetEventListener()
            listener?.onEvent(UjetEventType.SessionPaused, EventPayloads.createTimestampedEvent(UjetEventType.SessionPaused, sessionType))
        }
    }

    internal fun onSessionResumed(sessionType: String) {
        sessionResumed = true
        this.sessionType = sessionType
        if (sessionStarted) {
            val listener = UjetInternal.getUjetEventListener()
            listener?.onEvent(UjetEventType.SessionResumed, EventPayloads.createTimestampedEvent(UjetEventType.SessionResumed, sessionType))
        }
    }

    /**
     * Code to support Singleton Pattern
     */
    companion object {

        @Volatile
        @JvmStatic
        private var instance: UjetSessionTracker? = null

        /**
         * Double-checked creation: the volatile read skips locking once an instance exists, and
         * the second read inside the lock stops two threads from each creating one.
         */
        fun getInstance(): UjetSessionTracker {
            var instance = instance
            if (instance == null) {
                synchronized(this) {
                    instance = UjetSessionTracker.instance
                    if (instance == null) {
                        instance = UjetSessionTracker()
                        UjetSessionTracker.instance = instance
                    }
                }
            }
            return instance!!
        }
    }
}
