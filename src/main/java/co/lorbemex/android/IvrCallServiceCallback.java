/*
 * Forwards a task's result to static handlers of the in-app IVR call service: a loaded Call goes
 * to onCallUpdated, and any failure is handled as the call having finished.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class IvrCallServiceCallback implements TaskCallback<Call> {

    public final UjetInAppIvrCallService service;

    public IvrCallServiceCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onTaskSuccess(Call result) {
        UjetInAppIvrCallService.onCallUpdated(service, result);
    }

    @Override
    public void onTaskFailure() {
        UjetInAppIvrCallService.handleCallFinished(service);
    }
}
