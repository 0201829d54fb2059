/*
 * Decides on each start whether to resume something already under way or to begin a new session,
 * using repository state such as the PSA, the stored call and the rating, and view state such as
 * running chat, call and IVR services. The constructor can save in-app IVR arguments through the
 * executor and records the flags that start consults. When nothing can be resumed, resumeRating
 * offers a pending rating first, and only then does startNewSession clear data and send the user
 * to the menu fetch, phone input, web page, menu or entry screen.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.data.LocalRepository;

/**
 * Encapsulates logic for starting a new session
 */
public class SessionStarter implements SessionLifecycle {

    public Integer sessionId;
    public final SessionView view;
    public final UjetContext config;
    public final LocalRepository repository;
    public final TaskRunner useCaseExecutor;
    public final SaveInAppIvrCallArgsTask ivrRequest;
    public final ClearLogTask sessionRequest;
    public final GetMenus resumeRequest;
    public Boolean ivrFlag;
    public Boolean resumeFlag;

    public SessionStarter(SessionView view, UjetContext config,
                   LocalRepository repository, TaskRunner executor,
                   SaveInAppIvrCallArgsTask ivrRequest,
                   ClearLogTask sessionRequest,
                   GetMenus resumeRequest,
                   final Integer sessionId, final Boolean isIvrCall,
                   final Boolean showIvr, final Boolean startOngoingCall) {
        this.view = UjetUtils.requireNonNull(view);
        this.config = config;
        this.repository = repository;
        this.useCaseExecutor = executor;
        this.ivrRequest = ivrRequest;
        this.sessionRequest = sessionRequest;
        this.resumeRequest = resumeRequest;
        // The IVR arguments are saved only when both values are present. Saving also sets
        // sessionId, which later makes start open the call.
        if (sessionId != null && isIvrCall != null) {
            startInAppIvrCall(sessionId, isIvrCall);
        }
        this.ivrFlag = showIvr;
        this.resumeFlag = startOngoingCall;
    }

    public final void startInAppIvrCall(final Integer sessionId, final Boolean isIvrCall) {
        this.sessionId = sessionId;
        useCaseExecutor.run(ivrRequest, new SaveInAppIvrCallArgsTask
                .SaveInAppIvrCallArgsParams(new InAppIvrCallArgs(sessionId, isIvrCall)));
    }


    @Override
    public void start() {
        // Nothing happens unless the view is enabled and empty, so a repeat start over existing
        // content does nothing.
        if (view.isEnabled() && view.isEmpty()) {
            // The order of checks sets priority: an ongoing PSA, then a running chat, then the
            // one-time ongoing-call menu, the in-app IVR, the call service, a saved session id,
            // and last the stored call.
            if (repository.isOngoingPsa()) {
                view.showPsa();
            } else if (view.isChatServiceRunning()) {
                view.openChat();
            } else if (resumeFlag != null && resumeFlag) {
                view.showMenu(false, true);
                // Cleared so the ongoing-call menu is shown only on the first start that reaches
                // it.
                resumeFlag = false;
            } else if (view.isInAppIvrRunning()) {
                view.requestPhoneStatePermission();
            } else if (view.isCallServiceRunning()) {
                Call call = repository.getCall();
                // Only an active remote-type call is reopened. Otherwise a pending rating is
                // tried, and if there is none an error shows, the IVR stops and a new session
                // starts.
                if (call != null
                        && CallType.fromLabel(call.type).isRemoteCallType()
                        && call.isActive()) {
                    Logger.discard("Resume in-app ivr call");
                    if (view.isEnabled()) {
                        view.openCall();
                    }
                } else if (!resumeRating()) {
                    if (view.isEnabled()) {
                        view.showErrorCode(0, null);
                        view.stopInAppIvr();
                    }
                    startNewSession();
                }
            } else if (sessionId != null) {
                view.openCall();
            } else {
                Call call = repository.getCall();
                // Only a stored Scheduled call takes the restore path; any other stored call, or
                // none, goes to the rating check.
                boolean callWasStarted = call != null
                        && CallType.fromLabel(call.type) == CallType.Scheduled;
                if (callWasStarted) {
                    call = repository.getCall();
                    if (call != null && call.isActive()) {
                        boolean restored = false;
                        if (CallType.fromLabel(call.type) == CallType.Scheduled) {
                            // A scheduled call that is connecting or connected is rejoined by its
                            // id; in any other status the scheduled-call screen opens.
                            if (CallStatus.fromKey(call.status) == CallStatus.Connecting
                                    || CallStatus.fromKey(call.status) == CallStatus.Connected) {
                                if (view.isEnabled()) {
                                    view.startCall(call.id);
                                }
                            } else {
                                if (view.isEnabled()) {
                                    view.openScheduledCall();
                                }
                            }
                            restored = true;
                        } else if (CallType.fromLabel(call.type) == CallType.Incoming) {
                            if (view.isEnabled()) {
                                view.startCall(call.id);
                            }
                            restored = true;
                        } else if (CallType.fromLabel(call.type).isRemoteCallType()) {
                            if (view.isEnabled()) {
                                view.openCall();
                            }
                            restored = true;
                        }
                        // restored stays false only when the re-read call matches none of the
                        // handled types, and then a new session starts.
                        if (!restored) {
                            Logger.warning(
                                    "Can't restore the communication so start new session");
                            startNewSession();
                        }

                        Logger.debug("Resume the call %d", call.id);
                    } else if (!resumeRating()) {
                        startNewSession();
                    }
                } else if (!resumeRating()) {
                    // With no pending rating, a new session starts only when the back stack is
                    // empty, so any screen already stacked is left as it is.
                    if (view.isBackStackEmpty()) {
                        startNewSession();
                    }
                }
            }
        }
    }

    /**
     * Shows the rating dialog if a rating is still possible, otherwise clears the rating state
     */
    public final boolean resumeRating() {
        RateRepository rateRepository = repository.getRateRepository();
        if (rateRepository.isRatePossible()) {
            if (view.isEnabled()) {
                view.openCsat();
            }
            Logger.verbose("Resume rating");
            return true;
        } else {
            // When no rating is possible, its state is cleared and false is returned so the caller
            // can start a new session.
            rateRepository.clearRatingState();
        }
        return false;
    }

    /**
     * Start a new session but clear previous data first
     */
    public final void startNewSession() {
        Logger.verbose("Start a new session");
        Company company = repository.getCompany();
        // The FAQ counts only when the company has an available FAQ setting and no menu key is
        // set. This is decided from the company stored before the session data is cleared.
        boolean withFaq = false;
        if (company != null) {
            FaqSetting faqSetting = company.faqSetting;
            if (faqSetting != null && faqSetting.isAvailable() && TextUtils.isEmpty(config.getMenuKey())) {
                withFaq = true;
            }
        }

        // Clear previous session data first
        repository.clearSessionData();
        useCaseExecutor.run(sessionRequest, new ClearLogTask.ClearLogParams());

        if (view.isEnabled()) {
            // A configured menu key takes precedence: menus for that key are fetched in the
            // background and the result goes to GetMenusCallback.
            if (!TextUtils.isEmpty(config.getMenuKey())) {
                if (view.isEnabled()) {
                    useCaseExecutor.runOnBackground(resumeRequest,
                            GetMenus.GetMenusFactory.create(config.getMenuKey(), 2),
                            new GetMenusCallback(this));
                }
            } else if (ivrFlag != null && ivrFlag) {
                view.showPhoneNumberInput(CallCreateType.InAppIvrCall);
            } else if (config.isSkipSplash()) {
                if (withFaq) {
                    view.openWebPage();
                } else {
                    view.showMenu(true, true);
                }
            } else {
                view.openEntry();
            }
        }
    }
}
