package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import co.lorbemex.android.data.LocalRepository;

/**
 * Drives the incoming-call screen for one call id. Once start() has fetched the call, a timeout
 * cancels the call unless it is accepted or declined first.
 */
public class IncomingCallPresenter implements UjetListener {

    public final UjetContext config;
    public final LocalRepository repository;
    public final ApiManager callApi;
    public final IncomingCallView view;
    public final TaskRunner useCase;
    public final IdValueUseCase scheduleRequest;
    public final int callId;

    public CallResponse callState;
    public boolean callStarted;
    public boolean canceled;
    public boolean timedOut;

    public Handler handler;
    /**
     * Set once and never cleared, so only one timeout is ever posted per presenter.
     */
    public boolean timeoutScheduled;

    public IncomingCallPresenter(
            UjetContext config, LocalRepository repository, ApiManager callApi,
            IncomingCallView view, TaskRunner useCase,
            IdValueUseCase scheduleRequest, int callId, CallResponse callState) {
        this.config = UjetUtils.requireNonNull(config);
        this.repository = UjetUtils.requireNonNull(repository);
        this.callApi = UjetUtils.requireNonNull(callApi);
        this.view = UjetUtils.requireNonNull(view);
        this.useCase = UjetUtils.requireNonNull(useCase);
        this.scheduleRequest = UjetUtils.requireNonNull(scheduleRequest);
        this.callId = callId;
        this.callState = callState;
    }

    /**
     * Does nothing once canceled is set. Otherwise it asks the server to cancel the call and
     * closes the view.
     */
    private void onTimeout() {
        if (canceled) {
            return;
        }
        cancelScheduledCall();
        dismissView();
        timedOut = true;
        Logger.info("Canceled the scheduled call %d by timeout", callId);
    }

    public final void handleCallInfo(Call call) {
        CallStatus status = CallStatus.fromKey(call.status);
        // A finished call clears the stored call and marks IncomingCallCanceled, the same state
        // clearCallState() writes.
        if (status.isEnded()) {
            repository.setCall(null);
            repository.setKVS(IncomingCallEvent.IncomingCallCanceled, "yes");
            dismissView();
            Logger.info("Call was already finished");
            return;
        }

        // Returns before callStarted is set, so a later update can still show the call screen.
        if (!view.isAlive()) {
            return;
        }

        view.setButtonsEnabled(true);

        Agent agent = call.agent;
        if (agent != null) {
            view.setAgentName(agent.getDisplayName());
        } else {
            view.hideAgentName();
        }

        // The call screen is shown only on the first update that reaches this point. Later updates
        // only refresh the agent name.
        if (!callStarted) {
            view.syncRingerMode();
        }
        callStarted = true;
    }

    /**
     * Ignored while the view is inactive.
     */
    public void acceptCall() {
        if (!view.isAlive()) {
            return;
        }
        view.setRecordingMessageStatus(true);
        view.endCall(callId);
    }

    @Override
    public void start() {
        // An accepted or declined state is checked before callId, so either one acts even when
        // callId is 0.
        if (callState == CallResponse.CallAccepted) {
            acceptCall();
        } else if (callState == CallResponse.CallDeclined) {
            declineCall();
        } else if (callId == 0) {
            dismissView();
            Logger.warning("Incoming call id is not set");
        } else {
            Call prevCall = repository.getCall();
            // Shows the cached call at once only if it has the same id. The fetch below then
            // refreshes it.
            if (prevCall != null && prevCall.id == callId) {
                handleCallInfo(prevCall);
            }
            callApi.getCall(callId, new CallCallback(this));
            // Scheduled after the fetch starts; repeated start() calls do not add more timeouts.
            scheduleTimeout();
        }
    }

    /**
     * The cancel request is sent even when the view is no longer active.
     */
    public void declineCall() {
        if (view.isAlive()) {
            view.setButtonsEnabled(false);
        }
        cancelScheduledCall();
    }

    public final void scheduleTimeout() {
        // Guard so the 60000 ms timeout is posted once, on the main looper.
        if (timeoutScheduled) {
            return;
        }
        timeoutScheduled = true;
        // Cancels the call automatically after one minute.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::onTimeout, 60000L);
    }

    /**
     * Reports the call as Failed with reason EndUserRejected. The response decides whether the
     * view closes or a new scheduled request is made.
     */
    public final void cancelScheduledCall() {
        final CallStatusPayload payload = new CallStatusPayload(
                CallStatus.Failed, CallEndReason.EndUserRejected,
                "The incoming scheduled call is canceled by end user");
        final HttpCallback<Call> callback = new HttpCallback<Call>() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse<Call> response) {
                // Stored call state is cleared first, whatever the response status.
                clearCallState(IncomingCallPresenter.this);

                if (response.statusCode == 200) {
                    Logger.info("Succeeded to cancel the scheduled call: %d", callId);
                    Call call = response.body;
                    if (call == null) {
                        dismissView();
                        return;
                    }

                    CallType type = CallType.fromLabel(call.type);
                    // Only a Scheduled call with a positive wait time leads to a new request. Any
                    // other 200 response just closes the view.
                    if (type == CallType.Scheduled) {
                        int waitTime = call.getWaitTime();
                        if (waitTime > 0) {
                            // The view stays open here; ActivityCallCallback handles the result of
                            // the background request.
                            useCase.runOnBackground(scheduleRequest,
                                    new IdValueUseCase.IdValueParams(waitTime, config.getMenuKey()),
                                    new ActivityCallCallback(IncomingCallPresenter.this));
                        } else {
                            dismissView();
                        }
                    } else {
                        dismissView();
                    }
                } else {
                    dismissView();
                    Logger.info("Failed to cancel the scheduled call: %d with http code: %d",
                            callId, response.statusCode);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable cause) {
                // Network failure also clears the stored call before showing the failure message.
                clearCallState(IncomingCallPresenter.this);
                if (view.isAlive()) {
                    view.showConnectFailError();
                    view.dismiss();
                }
                Logger.warning(cause, "Failed to cancel the scheduled call: %d with http code: %d",
                        callId);
            }
        };
        callApi.updateCall(callId, payload, callback);
    }

    /**
     * Static so that the anonymous callback can pass the outer presenter in explicitly.
     */
    public static void clearCallState(IncomingCallPresenter presenter) {
        presenter.repository.setCall(null);
        presenter.repository.setKVS(IncomingCallEvent.IncomingCallCanceled, "yes");
    }

    /**
     * Safe to call repeatedly; it does nothing once the view is inactive.
     */
    public final void dismissView() {
        if (view.isAlive()) {
            view.dismiss();
        }
    }

}
