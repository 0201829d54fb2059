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
        // The result must be a Call, or the cast throws.
        Call call = (Call) result;
        UjetInAppIvrCallService.onCallUpdated(service, call);
    }

    @Override
    public void onTaskFailure() {
        UjetInAppIvrCallService.handleCallFinished(service);
    }
}
