/*
 * Implements the call controls by forwarding each action to the call service held in the service
 * field. While service is null, the void methods do nothing and the boolean ones return false, so
 * the field must be set before any control takes effect. Leaving a voicemail builds a one-event
 * analytics batch and dispatches it through an event tracker, delaying the send when the tracker
 * is offline.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetCallService;

public final class CallControlsImpl implements CallControls {

    public UjetCallService service;

    @Override
    public void cancelCall(String reason) {
        if (service != null) {
            if (service.callManager != null) {
                // Polling is switched off before endCall. If the manager is null, only endCall
                // runs.
                service.callManager.setPolling(false);
            }

            // The caller's reason string travels with EndUserCanceled, whose key is "canceled".
            service.endCall(CallEndReason.EndUserCanceled, reason);
        }
    }

    @Override
    public void leaveVoicemail() {
        if (service != null) {
            if (service.callManager != null) {
                Call call = service.callManager.ongoingCall;
                // Nothing is reported unless there is an ongoing call that allows a voicemail.
                if (call != null && call.canLeaveVoicemail()) {
                    int callId = call.id;
                    String deflectionType = service.voicemailReason;
                    EventTracker eventTracker = ServiceLocator.createCallController(
                            service.getApplicationContext());

                    CallEvent event = new CallEvent();
                    event.eventName = "voicemail_left";
                    event.eventData.language = eventTracker.language;
                    event.eventData.menuId = eventTracker.menuId;
                    event.eventData.callId = callId;
                    // The service's raw voicemail reason is normalized before it is sent as the
                    // deflection type.
                    event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType);
                    AnalyticsBatch callEvent = new AnalyticsBatch(new CallEvent[]{event});
                    DeflectionEventTask.DeflectionEventInput requestValues = new DeflectionEventTask.DeflectionEventInput(callEvent);
                    // The delayed dispatch runs once after 1000 ms and does not check online
                    // again.
                    if (eventTracker.online) {
                        eventTracker.dispatch(requestValues);
                    } else {
                        // Retry once the tracker had time to initialize
                        UjetUtils.runDelayed(() -> eventTracker.dispatch(requestValues), 1000L);
                    }
                }
            }
        }
    }

    @Override
    public boolean showCallScreen() {
        if (service != null) {
            // Toggles the audio state's visibility and reapplies the speaker state. True means
            // only that a service existed.
            service.callAudioState.toggleVisible();
            service.applySpeakerState();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideCallScreen() {
        if (service != null) {
            // Toggles the audio state's active flag and refreshes the mute state. True means only
            // that a service existed.
            service.callAudioState.toggleActive();
            service.refreshMuteState();
            return true;
        }
        return false;
    }
}
