package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class IvrCallServiceCallback implements TaskCallback<Call2> {

    public final UjetInAppIvrCallService service;

    public IvrCallServiceCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onTaskSuccess(Call2 result) {
        // The result must be a Call2, or the cast throws.
        Call2 call = (Call2) result;
        UjetInAppIvrCallService.onCallUpdated(service, call);
    }

    @Override
    public void onTaskFailure() {
        UjetInAppIvrCallService.handleCallFinished(service);
    }
}
