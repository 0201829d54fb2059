/*
 * Sends deflection and selection analytics events for the current menu and language. Most tracking
 * calls first call subscribe, which clears online and queues connection, selected-menu and user
 * lookups with callbacks bound to this tracker. They then build a DeflectionEventInput, either
 * from the task's factories or as a batch of one CallEvent, and hand it to dispatch. dispatch runs
 * the event task on the main executor only while sendEnabled is true, and marks online when that
 * task finishes either way. trackSelectionEvent uses that flag to decide whether to send now or
 * retry once.
 */
package co.lorbemex.android;

import android.text.TextUtils;

public class EventTracker {
    public static EventTracker sharedInstance;

    public final UjetContext api;
    public final TaskRunner taskRunner;
    public final DeflectionEventTask eventStore;
    public final GetSelectedMenuId menuStore;
    public final RequestHandler userStore;
    public final ConnectionUseCase statusStore;

    /**
     * Set to false by subscribe and to true when a dispatched event task reports success or error.
     * It therefore means a send finished since the last refresh, not that one succeeded.
     */
    public boolean online;
    /**
     * dispatch drops every event while this is false, which is its initial value; within this
     * class only setSendEnabled changes it.
     */
    public boolean sendEnabled;
    /**
     * Copied into email_selected events by trackEmailSelected.
     */
    public boolean emailEnhancementEnabled;
    public int menuId;
    public String language;

    public EventTracker(UjetContext api, TaskRunner taskRunner,
                        DeflectionEventTask eventStore, GetSelectedMenuId menuStore,
                        RequestHandler userStore, ConnectionUseCase statusStore) {
        this.api = api;
        this.taskRunner = taskRunner;
        this.eventStore = eventStore;
        this.menuStore = menuStore;
        this.userStore = userStore;
        this.statusStore = statusStore;

        // Starts the first round of lookups before any tracking call is made.
        subscribe();
    }

    public void sendEvent(String eventName, String deflectionType, String deflectionMode) {
        // subscribe only queues its lookups through runOnBackground, so the guard below reads
        // language and menuId as they stand now. Without a language or a positive menuId, nothing
        // is sent.
        subscribe();
        if (language == null || menuId <= 0)
            return;

        final DeflectionEventTask.DeflectionEventInput event =
                DeflectionEventTask.DeflectionEventInput.createEvent(eventName, language,
                        menuId, deflectionType, deflectionMode);
        dispatch(event);
    }

    public void trackDeflectionToEmail(String eventName, String toEmail, String deflectionType,
                                       String deflectionMode) {
        subscribe();
        if (language == null || menuId <= 0)
            return;

        CallEvent callEvent = new CallEvent();
        callEvent.eventName = eventName;
        callEvent.eventData.language = language;
        callEvent.eventData.menuId = menuId;
        // The type goes through normalizeDeflectionMode, while deflectionMode is sent unchanged.
        callEvent.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType);
        callEvent.eventData.deflectionMode = deflectionMode;
        callEvent.eventData.toEmail = toEmail;
        // Sends a batch that holds just this one event.
        dispatch(new DeflectionEventTask.DeflectionEventInput(AnalyticsBatch.create(new CallEvent[]{callEvent})));
    }

    public void trackSelectionEvent(final String eventName, String toGroupId,
                                    String toUrl, String deflectionMode) {

        // Unlike the other track methods, this one has no language or menuId guard. It refreshes
        // only in the after_hours branch.
        final DeflectionEventTask.DeflectionEventInput input =
                DeflectionEventTask.DeflectionEventInput.createEventWithUrl(eventName, language,
                        menuId, toGroupId, toUrl, deflectionMode);

        // The isEmpty check keeps a null toUrl away from equals. An after_hours target refreshes
        // and sends at once, whatever online says.
        if (!TextUtils.isEmpty(toUrl) && toUrl.equals("after_hours")) {
            subscribe();
            dispatch(DeflectionEventTask.DeflectionEventInput.createEventWithUrl(eventName,
                    language, menuId, toGroupId, toUrl, deflectionMode));
        } else {
            // Other targets are sent now if a dispatch has finished since the last refresh;
            // otherwise a single delayed attempt is scheduled.
            if (online) {
                dispatch(input);
            } else {
                // Retry once after a short delay if the tracker is not ready yet
                UjetUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read again after the 1000 ms delay. If it is still false, the event is
                        // dropped and not rescheduled.
                        if (!online)
                            return;

                        dispatch(input);
                    }
                }, 1000L);
            }
        }
    }

    public void trackManualRedirect(String deflectionMode, String toUrl) {
        subscribe();
        if (language == null || menuId <= 0)
            return;

        // A null or empty URL uses the factory event. Otherwise a CallEvent is built so that toUrl
        // can be attached. Both carry the manual_redirection type.
        if (TextUtils.isEmpty(toUrl)) {
            dispatch(DeflectionEventTask.DeflectionEventInput
                    .createEvent("deflected", language, menuId,
                            "manual_redirection",
                            deflectionMode));
        } else {
            int id = this.menuId;
            String lang = language;

            final CallEvent event = new CallEvent();
            event.eventName = "deflected";
            event.eventData.language = lang;
            event.eventData.menuId = id;
            event.eventData.deflectionType = CallEvent.normalizeDeflectionMode("manual_redirection");
            event.eventData.deflectionMode = deflectionMode;
            event.eventData.toUrl = toUrl;
            dispatch(new DeflectionEventTask.DeflectionEventInput(AnalyticsBatch.create(new CallEvent[]{event})));
        }
    }

    public void trackExternalLink(String toUrl, String deflectionType) {
        subscribe();
        if (language == null || menuId <= 0)
            return;

        CallEvent event = new CallEvent();
        event.eventName = "external_deflection_link_selected";
        event.eventData.language = language;
        event.eventData.menuId = menuId;
        event.eventData.toUrl = toUrl;
        // A null or empty type leaves deflectionType as the new eventData holds it.
        if (!TextUtils.isEmpty(deflectionType)) {
            event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType);
        }
        dispatch(new DeflectionEventTask.DeflectionEventInput(AnalyticsBatch.create(new CallEvent[]{event})));
    }

    public void trackEmailSelected(String toEmail, String deflectionType) {
        subscribe();
        if (language == null || menuId <= 0)
            return;

        boolean isEmailEnhancementEnabled = this.emailEnhancementEnabled;
        CallEvent event = new CallEvent();
        event.eventName = "email_selected";
        event.eventData.language = language;
        event.eventData.menuId = menuId;
        event.eventData.toEmail = toEmail;
        event.eventData.isEmailEnhancementEnabled = isEmailEnhancementEnabled;
        if (!TextUtils.isEmpty(deflectionType)) {
            event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType);
        }
        dispatch(new DeflectionEventTask.DeflectionEventInput(AnalyticsBatch.create(new CallEvent[]{event})));
    }

    public void trackDeflectionToPhone(String type, String deflectionType, String deflectionMode, String phoneNumber) {
        subscribe();
        if (language == null || menuId <= 0)
            return;

        CallEvent event = new CallEvent();
        // The caller-supplied type becomes the event name.
        event.eventName = type;
        event.eventData.language = language;
        event.eventData.menuId = menuId;
        event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType);
        event.eventData.deflectionMode = deflectionMode;
        event.eventData.toPhoneNumber = phoneNumber;
        dispatch(new DeflectionEventTask.DeflectionEventInput(AnalyticsBatch.create(new CallEvent[]{event})));
    }

    public final void subscribe() {
        // Cleared before the lookups are queued, so a pending delayed retry in trackSelectionEvent
        // will not send until a later dispatch completes.
        this.online = false;

        // Each lookup gets a callback bound to this tracker; the menu lookup is keyed by
        // api.getMenuKey().
        taskRunner.runOnBackground(statusStore, new ConnectionUseCase.ConnectionRequest(false, true),
                new SettingsFetchCallback(this));
        taskRunner.runOnBackground(menuStore, new GetSelectedMenuId.LookupParams(api.getMenuKey()),
                new ConfigUpdateCallback(this));
        taskRunner.runOnBackground(userStore, new RequestHandler.RequestResult(),
                new UserFetchCallback(this));
    }

    public final void dispatch(final DeflectionEventTask.DeflectionEventInput event) {
        // Returns before the task runs, so a dropped event leaves online unchanged.
        if (!sendEnabled)
            return;

        // Both outcomes set online to true.
        taskRunner.runWithCallback(eventStore, event,
                new UseCase.TaskListener<DeflectionEventTask.DeflectionEventResult>() {
                    @Override
                    public void onError() {
                        setOnline(true);
                    }

                    @Override
                    public void onSuccess(DeflectionEventTask.DeflectionEventResult result) {
                        setOnline(true);
                    }
                });
    }

    private void setOnline(boolean value) {
        this.online = value;
    }

    void setSendEnabled(boolean value) {
        this.sendEnabled = value;
    }

    void setEmailEnhancementEnabled(boolean value) {
        this.emailEnhancementEnabled = value;
    }
}
